/*
 * Runs a two-step onboarding screen. In step one, llAuth submits a WeChat/Alipay entry and shows
 * its status. In step two, the llVerify row leads to the real-name screen once it is enabled.
 * initAuthState creates a main-thread Handler, observes the cached merchant info to apply
 * regStatus and isAuthDy, and requests the auth status once; AgreementStatusCallback refreshes
 * AppCache on success. A successful submission shows status 100 and queues one more status request
 * seven seconds later on the Handler, and onDestroy clears that pending request. authStatus keeps
 * the processing state from being replaced by anything other than success or failure.
 */
package com.galbevo.rtjb.ui.realname;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.base.BaseActivity;
import app.network.ApiRequestFactory;
import app.network.BaseObserver;
import app.network2.KssApiHolder;
import app.resource.RequestHelper;

import com.galbevo.commonbase.widget.HcLineView2;
import com.galbevo.commonbase.widget.HcLinearLayout;
import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.rtjb.R;
import com.galbevo.rtjb.entity.AgreementBean;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import app.cache.AppCache;

import com.alibaba.android.arouter.launcher.ARouter;

import io.reactivex.Observable;

import java.util.HashMap;

@Route(path = "/app/scanAuth")
public final class ScanAuthActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Lazily created map from boxed view id to View, filled by getCachedView.
     */
    public HashMap viewCache;
    /**
     * Created in initAuthState and used by submitScanAuth and onDestroy, so initAuthState must run
     * first, as onCreate does.
     */
    public Handler handler;
    /**
     * Last accepted status code. It starts at 0, so the first value applyAuthStatus receives is
     * always accepted.
     */
    public int authStatus;

    /**
     * Static bridge that lets the anonymous observer and callbacks call the instance method.
     */
    public static final void access$applyAuthStatus(ScanAuthActivity scanAuthActivity, int status) {
        scanAuthActivity.applyAuthStatus(status);
    }

    /**
     * Static bridge forwarding to applyStepTwoState.
     */
    public static final void access$setStepTwoEnabled(ScanAuthActivity scanAuthActivity, boolean enabled) {
        scanAuthActivity.applyStepTwoState(enabled);
    }

    /**
     * Static bridge that exposes the handler to the anonymous observer in submitScanAuth.
     */
    public static final Handler getHandler$p(ScanAuthActivity scanAuthActivity) {
        return scanAuthActivity.handler;
    }

    /**
     * Static bridge that lets the delayed Runnable call requestAuthStatus.
     */
    public static final void access$requestAuthStatus(ScanAuthActivity scanAuthActivity) {
        scanAuthActivity.requestAuthStatus();
    }

    // Status 100: processing, 200: success, 300: failed, 400: not yet submitted.
    // While processing, only success or failure may replace the shown state.
    public final void applyAuthStatus(int status) {
        // Example: with authStatus 100, an incoming 400 fails both tests and is ignored, while 200
        // is stored and applied. With authStatus 200, an incoming 100 is accepted because the
        // current value is not 100. Any other code, such as 500, is stored but changes no view.
        if (this.authStatus != 100 || (status == 200 || status == 300)) {
            this.authStatus = status;
            // Status 100 skips to the bottom: processing text, gradient background, spinner shown,
            // icon hidden, not clickable.
            if (status != 100) {
                // Status 200 drops below to the success style: theme text, solid fill, success
                // icon, not clickable.
                if (status != 200) {
                    // Status 300 drops below to the failure style: red text, solid fill, failure
                    // icon, not clickable.
                    if (status != 300) {
                        // Status 400 is the only state that leaves llAuth clickable, so only then
                        // can a tap submit the entry.
                        if (status == 400) {
                            ((TextView) getCachedView(R.id.tvAuth)).setText("去进件");
                            ((HcLinearLayout) getCachedView(R.id.llAuth)).setClickable(true);
                            ((TextView) getCachedView(R.id.tvAuth)).setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                            ((HcLinearLayout) getCachedView(R.id.llAuth)).setStartColor(ContextCompat.getColor(this, R.color.color_ff5A5A));
                            ((HcLinearLayout) getCachedView(R.id.llAuth)).setEndColor(ContextCompat.getColor(this, R.color.color_FF9A9A));
                            ((HcLinearLayout) getCachedView(R.id.llAuth)).setSolidColor(0);
                            ((HcLinearLayout) getCachedView(R.id.llAuth)).setRadius(getResources().getDimension(R.dimen.dp_30));
                            ((ProgressBar) getCachedView(R.id.progress)).setVisibility(View.GONE);
                            ((ImageView) getCachedView(R.id.ivIcon)).setVisibility(View.GONE);
                            ((HcLinearLayout) getCachedView(R.id.llAuth)).applyStyle();
                            return;
                        }
                        // An unrecognized code leaves every view as it was.
                        return;
                    }
                    ((TextView) getCachedView(R.id.tvAuth)).setText("进件失败，请联系客服");
                    ((HcLinearLayout) getCachedView(R.id.llAuth)).setClickable(false);
                    ((TextView) getCachedView(R.id.tvAuth)).setTextColor(ContextCompat.getColor(this, R.color.color_FF4141));
                    ((HcLinearLayout) getCachedView(R.id.llAuth)).setStartColor(-1);
                    ((HcLinearLayout) getCachedView(R.id.llAuth)).setEndColor(-1);
                    ((HcLinearLayout) getCachedView(R.id.llAuth)).setSolidColor(ContextCompat.getColor(this, R.color.color_FFFF));
                    ((HcLinearLayout) getCachedView(R.id.llAuth)).setRadius(getResources().getDimension(R.dimen.dp_30));
                    ((ProgressBar) getCachedView(R.id.progress)).setVisibility(View.GONE);
                    ((ImageView) getCachedView(R.id.ivIcon)).setVisibility(View.VISIBLE);
                    ((ImageView) getCachedView(R.id.ivIcon)).setImageResource(R.mipmap.ic_auth_failure);
                    ((HcLinearLayout) getCachedView(R.id.llAuth)).applyStyle();
                    // Unlike the 400 and processing styles, both final states hide the spinner and
                    // show an icon.
                    return;
                }
                ((TextView) getCachedView(R.id.tvAuth)).setText("进件成功");
                ((HcLinearLayout) getCachedView(R.id.llAuth)).setClickable(false);
                ((TextView) getCachedView(R.id.tvAuth)).setTextColor(ContextCompat.getColor(this, R.color.theme_color_text));
                ((HcLinearLayout) getCachedView(R.id.llAuth)).setStartColor(-1);
                ((HcLinearLayout) getCachedView(R.id.llAuth)).setEndColor(-1);
                ((HcLinearLayout) getCachedView(R.id.llAuth)).setSolidColor(ContextCompat.getColor(this, R.color.color_FFFF));
                ((HcLinearLayout) getCachedView(R.id.llAuth)).setRadius(getResources().getDimension(R.dimen.dp_30));
                ((ProgressBar) getCachedView(R.id.progress)).setVisibility(View.GONE);
                ((ImageView) getCachedView(R.id.ivIcon)).setVisibility(View.VISIBLE);
                ((ImageView) getCachedView(R.id.ivIcon)).setImageResource(R.mipmap.ic_auth_success);
                ((HcLinearLayout) getCachedView(R.id.llAuth)).applyStyle();
                return;
            }
            ((TextView) getCachedView(R.id.tvAuth)).setText("正在处理中");
            ((HcLinearLayout) getCachedView(R.id.llAuth)).setClickable(false);
            ((TextView) getCachedView(R.id.tvAuth)).setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            ((HcLinearLayout) getCachedView(R.id.llAuth)).setStartColor(ContextCompat.getColor(this, R.color.color_ff5A5A));
            ((HcLinearLayout) getCachedView(R.id.llAuth)).setEndColor(ContextCompat.getColor(this, R.color.color_FF9A9A));
            ((HcLinearLayout) getCachedView(R.id.llAuth)).setSolidColor(0);
            ((HcLinearLayout) getCachedView(R.id.llAuth)).setRadius(getResources().getDimension(R.dimen.dp_30));
            ((ProgressBar) getCachedView(R.id.progress)).setVisibility(View.VISIBLE);
            ((ImageView) getCachedView(R.id.ivIcon)).setVisibility(View.GONE);
            ((HcLinearLayout) getCachedView(R.id.llAuth)).applyStyle();
        }
    }

    /**
     * Enabled gives theme colors with full opacity and a clickable verify row. Disabled grays out
     * the connector line and step marker, and dims the row to 0.3 alpha so it cannot be tapped.
     */
    public final void applyStepTwoState(boolean enabled) {
        if (!enabled) {
            // Each custom view needs applyStyle after its colors change for the new values to
            // show.
            HcLineView2 line = (HcLineView2) getCachedView(R.id.vLine);
            line.setLineColor(ContextCompat.getColor(this, R.color.color_card_gray));
            line.applyStyle();
            ((HcTextView) getCachedView(R.id.tvStep2)).setSolidColor(ContextCompat.getColor(this, R.color.color_D1D6));
            ((TextView) getCachedView(R.id.tvStep2Title)).setTextColor(ContextCompat.getColor(this, R.color.color_card_gray));
            ((HcTextView) getCachedView(R.id.tvStep2)).applyStyle();
            ((HcLinearLayout) getCachedView(R.id.llVerify)).setAlpha(0.3f);
            ((HcLinearLayout) getCachedView(R.id.llVerify)).setClickable(false);
            return;
        }
        HcLineView2 line = (HcLineView2) getCachedView(R.id.vLine);
        line.setLineColor(ContextCompat.getColor(this, R.color.theme_color_hmy));
        line.applyStyle();
        ((HcTextView) getCachedView(R.id.tvStep2)).setSolidColor(ContextCompat.getColor(this, R.color.theme_color_hmy));
        ((TextView) getCachedView(R.id.tvStep2Title)).setTextColor(ContextCompat.getColor(this, R.color.color_title_text));
        ((HcTextView) getCachedView(R.id.tvStep2)).applyStyle();
        ((HcLinearLayout) getCachedView(R.id.llVerify)).setAlpha(1.0f);
        ((HcLinearLayout) getCachedView(R.id.llVerify)).setClickable(true);
    }

    public final void requestAuthStatus() {
        // The status query carries an empty request body.
        Observable<ResponseInfo<AgreementBean>> request = KssApiHolder.getApi().getMerAuthStatus(ApiRequestFactory.buildEmptyRequest());
        // The callback ignores the returned status values; it only triggers an AppCache refresh,
        // and any new status reaches the screen through the merchant-info observer.
        RequestHelper.subscribe(request, this, new AgreementStatusCallback());
    }

    public final void initAuthState() {
        // Bound to the main looper, so the delayed status request runs on the UI thread.
        this.handler = new Handler(getMainLooper());
        // Each new merchant info drives both the step-one button (regStatus) and the step-two row
        // (isAuthDy).
        AppCache.getInstance().getMerchantInfo().observe(this, new Observer<MerchantInfo>() {
            @Override
            public void onChanged(MerchantInfo merchantInfo) {
                ScanAuthActivity.access$applyAuthStatus(ScanAuthActivity.this, merchantInfo.getRegStatus());
                ScanAuthActivity.access$setStepTwoEnabled(ScanAuthActivity.this, merchantInfo.isAuthDy());
            }
        });
        // Issued after the observer is registered, so a refresh it triggers is seen by that
        // observer.
        requestAuthStatus();
    }

    public final void submitScanAuth() {
        // The registration is sent with an empty parameter map.
        HashMap hashMap = new HashMap();
        showLoading();
        Observable<ResponseInfo<?>> request = (Observable) KssApiHolder.getApi().registerWxAliEntry(ApiRequestFactory.buildRequestBody(hashMap));
        RequestHelper.subscribe(request, this, new BaseObserver<ResponseInfo<?>>(this) {

            @Override
            public void onNext(ResponseInfo<?> responseInfo) {
                // Only a successful submission moves the screen to processing; on failure the
                // current status and styles stay.
                if (responseInfo.isSuccessResult()) {
                    ScanAuthActivity.access$applyAuthStatus(ScanAuthActivity.this, 100);
                    // Check the status again after a short delay
                    ScanAuthActivity.getHandler$p(ScanAuthActivity.this).postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            // This runs once. If the refreshed info then carries 200 or 300, it
                            // replaces processing. A 400, or no refresh at all, leaves the screen
                            // in processing, and no further request is scheduled.
                            ScanAuthActivity.access$requestAuthStatus(ScanAuthActivity.this);
                        }
                    }, 7000);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

        // Only llAuth and llVerify are handled; a null view or any other id does nothing.
        if (view != null && view.getId() == R.id.llAuth) {
            submitScanAuth();
        } else if (view != null && view.getId() == R.id.llVerify) {
            // Opens the real-name screen by route, and finish removes this screen from the back
            // stack.
            ARouter.getInstance().build("/app/realname").navigation();
            finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_scan_auth);
        initStatusBarColor(R.color.colorWhite, true);
        initNavigationBar(true, "扫码进件");
        initAuthState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the delayed status request if it is still pending, so it does not run after the
        // activity is destroyed.
        this.handler.removeCallbacksAndMessages(null);
    }

    // Looks up views by id once and keeps them for later calls
    public View getCachedView(int id) {
        // The map is created on the first lookup.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            // A null result from findViewById is stored as null, so the map lookup misses again
            // and the search is repeated on the next call.
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

}
