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

/**
 * Scan onboarding screen in two steps. The first submits the application and tracks its status;
 * the second is enabled only when the merchant info allows it.
 */
@Route(path = "/app/scanAuth")
public final class ScanAuthActivity extends BaseActivity implements View.OnClickListener {
    public HashMap viewCache;
    public Handler handler;
    /**
     * This starts at 0, so the first status applied is always accepted.
     */
    public int authStatus;

    /**
     * Static forwarders used by the anonymous callbacks below; they add no logic.
     */
    public static final void access$applyAuthStatus(ScanAuthActivity scanAuthActivity, int i) {
        scanAuthActivity.applyAuthStatus(i);
    }

    public static final void access$setStepTwoEnabled(ScanAuthActivity scanAuthActivity, boolean z) {
        scanAuthActivity.applyStepTwoState(z);
    }

    public static final Handler getHandler$p(ScanAuthActivity scanAuthActivity) {
        Handler handler2 = scanAuthActivity.handler;
        return handler2;
    }

    public static final void access$requestAuthStatus(ScanAuthActivity scanAuthActivity) {
        scanAuthActivity.requestAuthStatus();
    }

    // Status 100: processing, 200: success, 300: failed, 400: not yet submitted.
    // While processing, only success or failure may replace the shown state.
    public final void applyAuthStatus(int i) {
        // The status is stored before the branches. A code outside 100–400 is kept but changes no
        // view, and since it is not 100 any later code is accepted. Example: 500, then 400, shows
        // the submit state.
        if (this.authStatus != 100 || (i == 200 || i == 300)) {
            this.authStatus = i;
            if (i != 100) {
                if (i != 200) {
                    if (i != 300) {
                        if (i == 400) {
                            TextView textView = (TextView) getCachedView(R.id.tvAuth);
                            textView.setText("去进件");
                            HcLinearLayout hcLinearLayout = (HcLinearLayout) getCachedView(R.id.llAuth);
                            // Only the not-submitted state leaves the button clickable, so a
                            // submission can start only from there.
                            hcLinearLayout.setClickable(true);
                            ((TextView) getCachedView(R.id.tvAuth)).setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                            ((HcLinearLayout) getCachedView(R.id.llAuth)).setStartColor(ContextCompat.getColor(this, R.color.color_ff5A5A));
                            ((HcLinearLayout) getCachedView(R.id.llAuth)).setEndColor(ContextCompat.getColor(this, R.color.color_FF9A9A));
                            HcLinearLayout hcLinearLayout2 = (HcLinearLayout) getCachedView(R.id.llAuth);
                            // A solid colour of 0 lets the red gradient show; success and failure
                            // instead use white gradient ends (-1) over a solid colour.
                            hcLinearLayout2.setSolidColor(0);
                            ((HcLinearLayout) getCachedView(R.id.llAuth)).setRadius(getResources().getDimension(R.dimen.dp_30));
                            ProgressBar progressBar = (ProgressBar) getCachedView(R.id.progress);
                            // 8 is View.GONE and 0 is View.VISIBLE.
                            progressBar.setVisibility(8);
                            ImageView imageView = (ImageView) getCachedView(R.id.ivIcon);
                            imageView.setVisibility(8);
                            ((HcLinearLayout) getCachedView(R.id.llAuth)).applyStyle();
                            return;
                        }
                        return;
                    }
                    TextView textView2 = (TextView) getCachedView(R.id.tvAuth);
                    textView2.setText("进件失败，请联系客服");
                    HcLinearLayout hcLinearLayout3 = (HcLinearLayout) getCachedView(R.id.llAuth);
                    hcLinearLayout3.setClickable(false);
                    ((TextView) getCachedView(R.id.tvAuth)).setTextColor(ContextCompat.getColor(this, R.color.color_FF4141));
                    ((HcLinearLayout) getCachedView(R.id.llAuth)).setStartColor(-1);
                    ((HcLinearLayout) getCachedView(R.id.llAuth)).setEndColor(-1);
                    HcLinearLayout hcLinearLayout4 = (HcLinearLayout) getCachedView(R.id.llAuth);
                    hcLinearLayout4.setSolidColor(ContextCompat.getColor(this, R.color.color_FFFF));
                    ((HcLinearLayout) getCachedView(R.id.llAuth)).setRadius(getResources().getDimension(R.dimen.dp_30));
                    ProgressBar progressBar2 = (ProgressBar) getCachedView(R.id.progress);
                    progressBar2.setVisibility(8);
                    ImageView imageView2 = (ImageView) getCachedView(R.id.ivIcon);
                    imageView2.setVisibility(0);
                    ((ImageView) getCachedView(R.id.ivIcon)).setImageResource(R.mipmap.ic_auth_failure);
                    ((HcLinearLayout) getCachedView(R.id.llAuth)).applyStyle();
                    return;
                }
                TextView textView3 = (TextView) getCachedView(R.id.tvAuth);
                textView3.setText("进件成功");
                HcLinearLayout hcLinearLayout5 = (HcLinearLayout) getCachedView(R.id.llAuth);
                hcLinearLayout5.setClickable(false);
                ((TextView) getCachedView(R.id.tvAuth)).setTextColor(ContextCompat.getColor(this, R.color.theme_color_text));
                ((HcLinearLayout) getCachedView(R.id.llAuth)).setStartColor(-1);
                ((HcLinearLayout) getCachedView(R.id.llAuth)).setEndColor(-1);
                HcLinearLayout hcLinearLayout6 = (HcLinearLayout) getCachedView(R.id.llAuth);
                hcLinearLayout6.setSolidColor(ContextCompat.getColor(this, R.color.color_FFFF));
                ((HcLinearLayout) getCachedView(R.id.llAuth)).setRadius(getResources().getDimension(R.dimen.dp_30));
                ProgressBar progressBar3 = (ProgressBar) getCachedView(R.id.progress);
                progressBar3.setVisibility(8);
                ImageView imageView3 = (ImageView) getCachedView(R.id.ivIcon);
                imageView3.setVisibility(0);
                ((ImageView) getCachedView(R.id.ivIcon)).setImageResource(R.mipmap.ic_auth_success);
                ((HcLinearLayout) getCachedView(R.id.llAuth)).applyStyle();
                return;
            }
            TextView textView4 = (TextView) getCachedView(R.id.tvAuth);
            textView4.setText("正在处理中");
            HcLinearLayout hcLinearLayout7 = (HcLinearLayout) getCachedView(R.id.llAuth);
            hcLinearLayout7.setClickable(false);
            ((TextView) getCachedView(R.id.tvAuth)).setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            ((HcLinearLayout) getCachedView(R.id.llAuth)).setStartColor(ContextCompat.getColor(this, R.color.color_ff5A5A));
            ((HcLinearLayout) getCachedView(R.id.llAuth)).setEndColor(ContextCompat.getColor(this, R.color.color_FF9A9A));
            HcLinearLayout hcLinearLayout8 = (HcLinearLayout) getCachedView(R.id.llAuth);
            hcLinearLayout8.setSolidColor(0);
            ((HcLinearLayout) getCachedView(R.id.llAuth)).setRadius(getResources().getDimension(R.dimen.dp_30));
            ProgressBar progressBar4 = (ProgressBar) getCachedView(R.id.progress);
            progressBar4.setVisibility(0);
            ImageView imageView4 = (ImageView) getCachedView(R.id.ivIcon);
            imageView4.setVisibility(8);
            ((HcLinearLayout) getCachedView(R.id.llAuth)).applyStyle();
        }
    }

    public final void applyStepTwoState(boolean z) {
        // Disabled means grey line and step marker, 0.3 alpha and no clicks; enabled restores full
        // alpha and clicks.
        if (!z) {
            HcLineView2 hcLineView2 = (HcLineView2) getCachedView(R.id.vLine);
            hcLineView2.setLineColor(ContextCompat.getColor(this, R.color.color_card_gray));
            hcLineView2.applyStyle();
            HcTextView hcTextView = (HcTextView) getCachedView(R.id.tvStep2);
            hcTextView.setSolidColor(ContextCompat.getColor(this, R.color.color_D1D6));
            ((TextView) getCachedView(R.id.tvStep2Title)).setTextColor(ContextCompat.getColor(this, R.color.color_card_gray));
            ((HcTextView) getCachedView(R.id.tvStep2)).applyStyle();
            HcLinearLayout hcLinearLayout = (HcLinearLayout) getCachedView(R.id.llVerify);
            hcLinearLayout.setAlpha(0.3f);
            HcLinearLayout hcLinearLayout2 = (HcLinearLayout) getCachedView(R.id.llVerify);
            hcLinearLayout2.setClickable(false);
            return;
        }
        HcLineView2 hcLineView22 = (HcLineView2) getCachedView(R.id.vLine);
        hcLineView22.setLineColor(ContextCompat.getColor(this, R.color.theme_color_hmy));
        hcLineView22.applyStyle();
        HcTextView hcTextView2 = (HcTextView) getCachedView(R.id.tvStep2);
        hcTextView2.setSolidColor(ContextCompat.getColor(this, R.color.theme_color_hmy));
        ((TextView) getCachedView(R.id.tvStep2Title)).setTextColor(ContextCompat.getColor(this, R.color.color_title_text));
        ((HcTextView) getCachedView(R.id.tvStep2)).applyStyle();
        HcLinearLayout hcLinearLayout3 = (HcLinearLayout) getCachedView(R.id.llVerify);
        hcLinearLayout3.setAlpha(1.0f);
        HcLinearLayout hcLinearLayout4 = (HcLinearLayout) getCachedView(R.id.llVerify);
        hcLinearLayout4.setClickable(true);
    }

    public final void requestAuthStatus() {
        Observable<ResponseInfo<AgreementBean>> m2 = KssApiHolder.getApi().getMerAuthStatus(ApiRequestFactory.buildEmptyRequest());
        RequestHelper.subscribe(m2, this, new AgreementStatusCallback());
    }

    public final void initAuthState() {
        // onDestroy uses this handler, so this must run during onCreate.
        this.handler = new Handler(getMainLooper());
        AppCache.getInstance().getMerchantInfo().observe(this, new Observer<MerchantInfo>() {
            @Override
            public void onChanged(MerchantInfo merchantInfo) {
                // The registration status drives the first-step button, and isAuthDy decides
                // whether step two is usable.
                ScanAuthActivity.access$applyAuthStatus(ScanAuthActivity.this, merchantInfo.getRegStatus());
                ScanAuthActivity.access$setStepTwoEnabled(ScanAuthActivity.this, merchantInfo.isAuthDy());
            }
        });
        // This asks the server directly as well. A successful answer refreshes the merchant info,
        // which arrives again through the callback above.
        requestAuthStatus();
    }

    public final void submitScanAuth() {
        // The submission sends an empty parameter map.
        HashMap hashMap = new HashMap();
        showLoading();
        Observable<ResponseInfo<?>> v = (Observable) KssApiHolder.getApi().registerWxAliEntry(ApiRequestFactory.buildRequestBody(hashMap));
        RequestHelper.subscribe(v, this, new BaseObserver<ResponseInfo<?>>(this) {

            @Override
            public void onNext(ResponseInfo<?> responseInfo) {
                if (responseInfo.isSuccessResult()) {
                    // Moving to processing right away makes the button non-clickable, so repeated
                    // taps cannot resend the request.
                    ScanAuthActivity.access$applyAuthStatus(ScanAuthActivity.this, 100);
                    // Check the status again after a short delay
                    ScanAuthActivity.getHandler$p(ScanAuthActivity.this).postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            // The delay is 7000 ms, which is 7 seconds. This runs one status
                            // request. Its result reaches the screen only through the merchant
                            // info refresh, and no further retry is scheduled here.
                            ScanAuthActivity.access$requestAuthStatus(ScanAuthActivity.this);
                        }
                    }, 7000);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

        // Clicks from any other view, or a null view, are ignored.
        if (view != null && view.getId() == R.id.llAuth) {
            submitScanAuth();
        } else if (view != null && view.getId() == R.id.llVerify) {
            // Opens the "/app/realname" route and finishes this screen, so going back does not
            // return here.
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
        Handler handler2 = this.handler;
        // Drops the pending delayed status check, so it cannot run after the screen is gone.
        handler2.removeCallbacksAndMessages(null);
    }

    // Looks up views by id once and keeps them for later calls
    public View getCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View each = (View) this.viewCache.get(Integer.valueOf(i));
        if (each == null) {
            each = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), each);
        }
        return each;
    }

}
