/*
 * Sets up the preview screen with a white status bar and back navigation. On the commit button it
 * sends an empty request while a loading indicator shows, and when a response arrives it opens the
 * result screen.
 */
package com.galbevo.auth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galbevo.auth.R;
import com.galbevo.auth.entity.AuthCommitResult;
import com.galbevo.auth.net.AuthNetWork;
import com.galbevo.commonbusiness.entity.ResponseInfo;

import app.base.BaseActivity;
import app.network.ApiRequestFactory;
import app.network.BaseObserver;
import app.resource.RequestHelper;

/**
 * The last screen of merchant authentication: commits the four saved steps to the audit
 * (merchant/up/v1/commit) and shows the answer on AuditResultActivity.
 */
public final class PreviewActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_activity_preview);
        initStatusBarColor(R.color.common_bg_white, true);
        initNavigationBar(true, "完善商户信息");
    }

    public final void onClick(View view) {
        // Other clicks routed here are ignored.
        if (view.getId() == R.id.tvCommit) {
            showLoading();
            RequestHelper.subscribe(AuthNetWork.getAuthApi().commitAuth(ApiRequestFactory.buildEmptyRequest()), this,
                    new BaseObserver<ResponseInfo<AuthCommitResult>>(this) {
                        @Override
                        public void onNext(ResponseInfo<AuthCommitResult> t) {
                            Intent intent = new Intent(PreviewActivity.this, AuditResultActivity.class);
                            // isSuccess and bindStatus carry the same success flag.
                            intent.putExtra("isSuccess", t.isSuccessResult());
                            intent.putExtra("bindStatus", t.isSuccessResult());
                            // On success the tip comes from the result's msg, and on failure the
                            // error comes from the response's msg, so the result screen gets
                            // exactly one of tips or errorMsg.
                            if (t.isSuccessResult()) {
                                intent.putExtra("tips", t.getData().getMsg());
                            } else {
                                intent.putExtra("errorMsg", t.getMsg());
                            }
                            startActivity(intent);
                            // Finishing keeps this screen off the back stack, so pressing back on
                            // the result screen does not return here for a second commit.
                            finish();
                        }
                    });
        }
    }
}
