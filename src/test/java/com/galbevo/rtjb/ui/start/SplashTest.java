/*
 * Exercises the splash screen's own steps past the signature check, which fails here. Setup
 * swallows that error from create and carries the lifecycle on by hand. The tests then call the
 * privacy tip, the agreement link and the update check directly. They follow the results through
 * stored preferences, started activities and the versions and URLs published on the stub server.
 */
package com.galbevo.rtjb.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import com.galbevo.commonbusiness.ui.CommonWebActivity;
import com.galbevo.rtjb.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.AppHarness;
import app.core.main.ui.popup.UpdatePopup;
import app.resource.AppResources;
import app.resource.StaticResourceLoader;
import app.util.PreferenceUtils;

/**
 * The launch is refused by the signature check; these begin behind it, at the splash's own steps.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    SplashActivity splash;

    @Before
    public void refusedSplash() throws Exception {
        AppHarness.boot();
        // A version 0 entry is published as the default, and the update tests replace it with
        // version 8 or 9.
        AppHarness.server.publishVersion(0, "", false, "", "");
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
        try {
            // The message is asserted so that any other failure still fails setup. Start, resume
            // and visible then proceed so the splash can be driven.
            controller.create();
        } catch (Exception e) {
            assertEquals("签名校验错误", e.getMessage());
        }
        controller.start().resume().visible();
        splash = controller.get();
        // The update tests read this popup's views and showing state, so setup supplies one.
        splash.updatePopup = new UpdatePopup(splash);
    }

    @Test
    public void agreeingStoresConsentStartsThePushSdkAndRoutesToLogin() throws Exception {
        splash.showPrivacyTip();
        assertTrue(splash.privacyTipPopup.isShowing());
        assertEquals("服务协议和隐私政策", splash.privacyTipPopup.tvTitle.getText().toString());
        splash.privacyTipPopup.tvSure.performClick();
        assertTrue(PreferenceUtils.getBoolean("PRIVACY_AGREE", false));
        // Consent is saved on the click itself. The push token and the next started activity
        // arrive later, so the test awaits both before taking the login screen.
        AppHarness.await(() -> !PreferenceUtils.getString("PUSH_TOKEN").isEmpty()
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        AppHarness.startNext(LoginActivity.class);
    }

    @Test
    public void disagreeingClosesTheSplashWithoutConsent() {
        splash.showPrivacyTip();
        splash.privacyTipPopup.tvCancel.performClick();
        assertTrue(splash.isFinishing());
        assertFalse(PreferenceUtils.getBoolean("PRIVACY_AGREE", false));
        // A null next activity shows that declining started nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void agreementLinkOpensTheUserAgreementFromTheStaticResources() throws Exception {
        // The resource cache is cleared first. The callback then sets the splash's private
        // userAgreement and privacyPolicy through their Kotlin synthetic accessors, and the tip's
        // link later opens one of them.
        AppResources.companion.clear();
        StaticResourceLoader.loadResources(resources -> {
            SplashActivity.access$setUserAgreement$p(splash, resources.getUserProtocol());
            SplashActivity.access$setPrivacyPolicy$p(splash, resources.getPrivacyProtocol());
        });
        AppHarness.await(() -> splash.userAgreement != null);
        splash.showPrivacyTip();
        Spanned text = (Spanned) splash.privacyTipPopup.getContentTextView().getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The first clickable span in the tip covers the user agreement title. Clicking it opens
        // the web screen titled user agreement at the stub server's base URL plus the page path.
        assertEquals("《示例钱包用户协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(splash.privacyTipPopup.getContentTextView());
        CommonWebActivity web = AppHarness.startNext(CommonWebActivity.class);
        assertEquals("用户协议", web.getIntent().getStringExtra("title"));
        assertEquals(AppHarness.server.baseUrl() + "pages/APP_PROTOCOL_RTJB_USER.html", shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void forcedUpdateShowsThePopupAndDownloadOpensTheBrowser() throws Exception {
        // Version 9 is published as forced with a download URL. The popup shows 9.0.0, and
        // download starts a VIEW intent for that URL and finishes the splash.
        AppHarness.server.publishVersion(9, "9.0.0", true, "http://127.0.0.1/app.apk", "修复问题");
        splash.checkUpdate();
        AppHarness.await(() -> splash.updatePopup.isShowing());
        assertEquals("发现新版本 9.0.0", splash.updatePopup.tvVersion.getText().toString());
        splash.updatePopup.btnDownload.performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/app.apk", browser.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void optionalUpdateIsOfferedOncePerVersionADayAndClosingRoutesOn() throws Exception {
        AppHarness.server.publishVersion(8, "8.0.0", false, "http://127.0.0.1/app.apk", "");
        splash.checkUpdate();
        AppHarness.await(() -> splash.updatePopup.isShowing());
        // Showing the optional popup stores version 8 under UPDATE_VERSION. On the second check
        // the same version is not offered again, and the splash routes straight to login.
        assertEquals(8, PreferenceUtils.getInt("UPDATE_VERSION", 0));
        splash.updatePopup.btnClose.performClick();
        AppHarness.startNext(LoginActivity.class);

        splash.checkUpdate();
        AppHarness.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertFalse(splash.updatePopup.isShowing());
        AppHarness.startNext(LoginActivity.class);
    }
}
