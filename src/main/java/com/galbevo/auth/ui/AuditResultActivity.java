package com.galbevo.auth.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.auth.R;
import com.galbevo.commonbase.widget.HcTextView;

import app.base.BaseActivity;
import app.cache.AppCache;

import java.util.HashMap;

public final class AuditResultActivity extends BaseActivity {

    public boolean isSuccess;
    public boolean bindStatus;
    public String errorMsg;
    public String bindMsg;
    public String tips = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_activity_audit_result);
        initStatusBarColor(R.color.common_bg_white, true);
        initNavigationBar(true, "完善商户信息");

        showResult();
    }

    public final void showResult() {
        // Fields are reloaded from the intent on every call. Missing booleans default to false, so
        // an intent with no extras shows the audit-failure panel with errorMsg.
        isSuccess = getIntent().getBooleanExtra("isSuccess", false);
        bindStatus = getIntent().getBooleanExtra("bindStatus", false);
        errorMsg = getIntent().getStringExtra("errorMsg");
        bindMsg = getIntent().getStringExtra("bindMsg");
        // This can replace the "" default with null. TextUtils.isEmpty treats null and "" alike,
        // so both give the plain success text.
        tips = getIntent().getStringExtra("tips");
        if (isSuccess) {
            if (bindStatus) {
                ((LinearLayout) _$_findCachedViewById(R.id.llSuccess)).setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(tips)) {
                    ((TextView) _$_findCachedViewById(R.id.tvNormal)).setVisibility(View.VISIBLE);
                    ((HcTextView) _$_findCachedViewById(R.id.tvSpecial)).setVisibility(View.GONE);
                    ((HcTextView) _$_findCachedViewById(R.id.tvBackMain)).setText("返回首页");
                } else {
                    ((TextView) _$_findCachedViewById(R.id.tvNormal)).setVisibility(View.GONE);
                    ((HcTextView) _$_findCachedViewById(R.id.tvSpecial)).setVisibility(View.VISIBLE);
                    ((HcTextView) _$_findCachedViewById(R.id.tvSpecial)).setText(tips);
                    ((HcTextView) _$_findCachedViewById(R.id.tvBackMain)).setText("知道了，返回首页");
                }
                //绑定成功，刷新一下本地商户信息
                AppCache.getInstance().refresh();
            } else {
                //sn绑定失败
                ((LinearLayout) _$_findCachedViewById(R.id.llFail)).setVisibility(View.VISIBLE);
                ((TextView) _$_findCachedViewById(R.id.tvErrorMsg)).setText("失败原因:" + bindMsg);
                ((HcTextView) _$_findCachedViewById(R.id.tvModify)).setText("重新绑定");
            }
        } else {
            //审核失败
            if (TextUtils.isEmpty(bindMsg)) {
                ((LinearLayout) _$_findCachedViewById(R.id.llFail)).setVisibility(View.VISIBLE);
                ((TextView) _$_findCachedViewById(R.id.tvErrorMsg)).setText("失败原因:" + errorMsg);
                ((HcTextView) _$_findCachedViewById(R.id.tvModify)).setText("修改信息");
            } else {
                ((LinearLayout) _$_findCachedViewById(R.id.llFail)).setVisibility(View.VISIBLE);
                ((TextView) _$_findCachedViewById(R.id.tvErrorMsg)).setText("失败原因:" + bindMsg);
                ((HcTextView) _$_findCachedViewById(R.id.tvModify)).setText("重新绑定");
            }
        }


    }

    public final void onClick(View view) {

        int id = view.getId();
        if (id == R.id.tvBackMain) {
            //返回首页
            ARouter.getInstance().build("/app/main").navigation();
            finish();
        } else if (id == R.id.tvModify) {
            // Opens the rebind screen only after a failed bind that carries a message, which
            // matches the branches labelled "重新绑定" when bindStatus is false. Otherwise the
            // activity just finishes, back to the screen below it.
            if (!bindStatus && !TextUtils.isEmpty(bindMsg)) {
                //重新绑定sn
                ARouter.getInstance().build("/machine/bindSn").navigation();
            }
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        // Back always goes to the main route instead of popping to the previous screen.
        ARouter.getInstance().build("/app/main").navigation();
        finish();
    }

    public HashMap _$_findViewCache;

    /**
     * Caches view lookups by id. A lookup that finds nothing is stored as null and reads back as
     * null, so a missing id is searched again on every call.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this._$_findViewCache.put(id, view);
        }
        return view;
    }

}
