/*
 * Runs the launch screen: onCreate calls initApp, which checks the app's signing certificate
 * against a fixed fingerprint, then either shows the consent popup or goes straight to the version
 * check. Accepting consent stores a flag, runs the app initializer and then the version check. The
 * check either shows the update popup or continues to routeByLoginState, which opens the main or
 * login route and finishes this screen once navigation arrives. The agreement and policy documents
 * are loaded into fields that the consent popup's links read when tapped.
 */
package com.galbevo.rtjb.ui.start;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.network.ApiRequestFactory;
import app.network.BaseObserver;
import app.base.BaseActivity;
import app.base.BaseApplication;
import app.shared.common.util.AppUtils;
import app.core.base.util.DateFormatUtil;
import app.util.PreferenceUtils;
import app.core.base.util.SignatureUtils;
import app.core.base.widget.PrivacyTipPopup;
import app.resource.AppResources;
import app.resource.RequestHelper;
import app.resource.StaticResourceLoader;
import app.core.main.init.AppInitializer;
import app.network2.KssApiHolder;
import app.core.main.ui.popup.UpdatePopup;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.commonbase.entity.TipMsgBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.rtjb.entity.UpdateInfo;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public final class SplashActivity extends BaseActivity {
    public PrivacyTipPopup privacyTipPopup;
    public Disposable disposable;
    public UpdatePopup updatePopup;
    /**
     * These two fields are filled by the resource loader callback in initApp and stay null until
     * it runs, so taps on the matching links do nothing before then.
     */
    public StaticCommonBean userAgreement;
    public StaticCommonBean privacyPolicy;

    /**
     * Static helpers that the anonymous callbacks below call to read or write this activity's
     * fields and to reach its private flow methods.
     */
    public static final PrivacyTipPopup access$getPrivacyTipPopup$p(SplashActivity splashActivity) {
        return splashActivity.privacyTipPopup;
    }

    public static final UpdatePopup access$getUpdatePopup$p(SplashActivity splashActivity) {
        return splashActivity.updatePopup;
    }

    public static final StaticCommonBean access$getPrivacyPolicy$p(SplashActivity splashActivity) {
        return splashActivity.privacyPolicy;
    }

    public static final StaticCommonBean access$getUserAgreement$p(SplashActivity splashActivity) {
        return splashActivity.userAgreement;
    }

    public static final void access$navigateNext(SplashActivity splashActivity) {
        splashActivity.routeByLoginState();
    }

    public static final void access$setPrivacyPolicy$p(SplashActivity splashActivity, StaticCommonBean bean) {
        splashActivity.privacyPolicy = bean;
    }

    public static final void access$setUserAgreement$p(SplashActivity splashActivity, StaticCommonBean bean) {
        splashActivity.userAgreement = bean;
    }

    public static final void access$openDownloadUrl(SplashActivity splashActivity, String url) {
        splashActivity.openInBrowser(url);
    }

    /**
     * Asks the server for the latest version info and gives up after 5 seconds; a timeout or other
     * error, like an unsuccessful response, just continues to routeByLoginState, so a network
     * failure does not keep the user on the splash.
     */
    public final void checkUpdate() {
        Observable<ResponseInfo<UpdateInfo>> observable = KssApiHolder.getApi().getAppVersion(ApiRequestFactory.buildEmptyRequest()).timeout(5L, TimeUnit.SECONDS);
        RequestHelper.subscribe(observable, this, new BaseObserver<ResponseInfo<UpdateInfo>>() {
            @Override
            public void onNext(ResponseInfo<UpdateInfo> response) {
                if (response.isSuccessResult()) {
                    UpdateInfo bean = response.getData();
                    // A flag of 2 always shows the popup, 1 shows it subject to the stored-version
                    // throttle below, and any other value continues without a popup.
                    int update = bean.isUpdate();
                    if (update != 1) {
                        if (update != 2) {
                            SplashActivity.access$navigateNext(SplashActivity.this);
                        } else {
                            SplashActivity.this.showUpdatePopup(response.getData());
                        }
                    } else {
                        // Example: stored version 7 and offered version 7 shows the popup only
                        // when the difference from the stored time exceeds 1, then restamps the
                        // time; offered version 8 records 8 with the current time and shows the
                        // popup at once.
                        int version = bean.getVersion();
                        int savedVersion = PreferenceUtils.getInt("UPDATE_VERSION", 0);
                        long time = new Date().getTime();
                        if (version == savedVersion) {
                            // The same version is offered again only once enough time has passed
                            if (DateFormatUtil.getTimeDiff(time, PreferenceUtils.getLong("UPDATE_TIME", 0L)) > 1L) {
                                PreferenceUtils.putInt("UPDATE_VERSION", version);
                                PreferenceUtils.putLong("UPDATE_TIME", time);
                                SplashActivity.this.showUpdatePopup(bean);
                            } else {
                                SplashActivity.access$navigateNext(SplashActivity.this);
                            }
                        } else {
                            PreferenceUtils.putInt("UPDATE_VERSION", version);
                            PreferenceUtils.putLong("UPDATE_TIME", time);
                            SplashActivity.this.showUpdatePopup(bean);
                        }
                    }
                } else {
                    SplashActivity.access$navigateNext(SplashActivity.this);
                }
            }

            @Override
            public void onError(Throwable e) {
                SplashActivity.access$navigateNext(SplashActivity.this);
            }
        });
    }

    /**
     * Builds the consent popup with back press disabled, so the user must pick a button; the two
     * clickable spans sit over fixed character offsets, so changing the body text means
     * recomputing those offsets.
     */
    public final void showPrivacyTip() {
        this.privacyTipPopup = new PrivacyTipPopup(this);
        TipMsgBean tipMsgBean = new TipMsgBean();
        tipMsgBean.setTipTitle("服务协议和隐私政策");
        tipMsgBean.setBackPressEnable(false);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("亲爱的用户，欢迎您选择并使用示例钱包APP！\n我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，在您使用我们的产品前，请务必仔细阅读《示例钱包用户协议》、《示例钱包用户隐私协议》的全部内容。\n您点击同意后，我们将严格按照政策内容使用和保护您的个人信息，如您不同意政策内容，您可以点击退出，我们将停止为您提供示例钱包服务。");
        // Link over the user agreement title
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the common web route with the bean's value as the path and its remark as
                // the title.
                StaticCommonBean bean = SplashActivity.access$getUserAgreement$p(SplashActivity.this);
                if (bean != null) {
                    Postcard postcard = ARouter.getInstance().build("/business/commonWeb");
                    postcard.withString("path", bean.getResValue());
                    postcard.withString("title", bean.getRemark());
                    postcard.navigation();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the base link styling, then overrides the colour and drops the default
                // underline.
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(SplashActivity.this, 2131099796));
                ds.setUnderlineText(false);
            }
        }, 73, 83, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Link over the privacy policy title
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Same routing as the agreement link, using the privacy policy bean instead.
                StaticCommonBean bean = SplashActivity.access$getPrivacyPolicy$p(SplashActivity.this);
                if (bean != null) {
                    Postcard postcard = ARouter.getInstance().build("/business/commonWeb");
                    postcard.withString("path", bean.getResValue());
                    postcard.withString("title", bean.getRemark());
                    postcard.navigation();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(SplashActivity.this, 2131099796));
                ds.setUnderlineText(false);
            }
        }, 84, 96, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipMsgBean.setTipSure("同意");
        tipMsgBean.setTipCancel("不同意");
        this.privacyTipPopup.setTipMsg(tipMsgBean);
        this.privacyTipPopup.getContentTextView().setText(spannableStringBuilder);
        this.privacyTipPopup.getContentTextView().setTextColor(ContextCompat.getColor(this, 2131099814));
        // The movement method is what delivers taps to the spans; without it the links render but
        // do not respond.
        this.privacyTipPopup.getContentTextView().setMovementMethod(LinkMovementMethod.getInstance());
        this.privacyTipPopup.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // One button id finishes the activity and dismisses the popup; the other records
                // consent, then runs init followed by initAfterAgree on the application instance
                // before the version check. Any other id is ignored.
                int id = view.getId();
                if (id != 2131296766) {
                    if (id == 2131296772) {
                        // Storing the flag means later launches skip this popup unless AppUtils
                        // reports a first run.
                        PreferenceUtils.putBoolean("PRIVACY_AGREE", true);
                        SplashActivity.access$getPrivacyTipPopup$p(SplashActivity.this).dismiss();
                        AppInitializer initializer = AppInitializer.INSTANCE;
                        initializer.init(BaseApplication.Companion.getInstance());
                        initializer.initAfterAgree();
                        SplashActivity.this.checkUpdate();
                    }
                } else {
                    SplashActivity.this.finish();
                    SplashActivity.access$getPrivacyTipPopup$p(SplashActivity.this).dismiss();
                }
            }
        });
        this.privacyTipPopup.showPopupWindow();
    }

    /**
     * Any failure here, including a signature mismatch, is rethrown through sneakyThrow as an
     * undeclared throwable, so it propagates out of onCreate rather than being handled.
     */
    public final void initApp() {
        try {
            if (!SignatureUtils.checkSignature(this, "25:C6:B3:A7:6A:47:31:45:9F:80:48:98:87:1D:00:04:18:09:CC:21")) {
                throw new Exception("签名校验错误");
            }
            SignatureUtils.initSecurity(this);
            // Created before either branch because both the consent path and the direct path can
            // reach showUpdatePopup, which uses this field.
            this.updatePopup = new UpdatePopup(this);
            // The popup appears when consent was never stored, and also on a first run even if a
            // consent flag exists.
            if (!PreferenceUtils.getBoolean("PRIVACY_AGREE", false) || AppUtils.isFirstRun()) {
                showPrivacyTip();
            } else {
                checkUpdate();
            }
            // Loading starts whichever branch ran, so the link targets may arrive while the
            // consent popup is already showing.
            StaticResourceLoader.loadResources(new StaticResourceLoader.ResourceCallback() {
                @Override
                public final void onLoaded(AppResources resources) {
                    SplashActivity.access$setPrivacyPolicy$p(SplashActivity.this, resources.getPrivacyProtocol());
                    SplashActivity.access$setUserAgreement$p(SplashActivity.this, resources.getUserProtocol());
                }
            });
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public final void openLoginPage() {
        // The splash finishes only in onArrival, so it stays on screen if navigation does not
        // arrive.
        ARouter.getInstance().build("/app/login").navigation(this, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                SplashActivity.this.finish();
            }
        });
    }

    public final void openMainPage() {
        ARouter.getInstance().build("/app/main").navigation(this, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                SplashActivity.this.finish();
            }
        });
    }

    /**
     * Picks the main route when the preferences report a logged-in user, otherwise the login
     * route.
     */
    public final void routeByLoginState() {
        if (PreferenceUtils.isLogin()) {
            openMainPage();
        } else {
            openLoginPage();
        }
    }

    /**
     * Each call replaces the popup's listener with one bound to the given update info.
     */
    public final void showUpdatePopup(final UpdateInfo updateInfo) {
        this.updatePopup.setUpdateInfo(updateInfo);
        this.updatePopup.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null view yields a null id, which matches neither button and is ignored. One
                // id dismisses the popup and continues to routeByLoginState; the other opens the
                // download URL, which also finishes this activity.
                Integer id;
                if (view != null) {
                    id = view.getId();
                } else {
                    id = null;
                }
                if (id == null || id.intValue() != 2131297242) {
                    if (id != null && id.intValue() == 2131297530) {
                        SplashActivity.access$openDownloadUrl(SplashActivity.this, updateInfo.getDownloadUrl());
                    }
                } else {
                    SplashActivity.access$getUpdatePopup$p(SplashActivity.this).dismiss();
                    SplashActivity.access$navigateNext(SplashActivity.this);
                }
            }
        });
        this.updatePopup.showPopupWindow();
    }

    /**
     * Finishes right after launching the view intent, so routeByLoginState is not reached on this
     * path.
     */
    public final void openInBrowser(String url) {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // initApp runs after the layout and status bar setup, and anything it throws leaves
        // onCreate directly.
        setContentView(2131492917);
        initStatusBar(true);
        initApp();
    }

    @Override
    public void onDestroy() {
        // Disposes the stored subscription, if one is set, before the base teardown.
        Disposable disposable = this.disposable;
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets any throwable leave without a declaration; the
        // RuntimeException return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
