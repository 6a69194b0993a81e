/*
 * Tests the security screen, which the flag extra opens either as settings (0) or as about us (1).
 * open boots the harness, registers a merchant with the given password, stores a session and waits
 * for the merchant cache before building the visible activity. tap and confirm wrap the two common
 * actions: tapping a row and reading the intent it started, and pressing tvSure in the latest
 * popup. The tests cover the rows, the update check, account cancellation, cache cleaning and the
 * protocol links.
 */
package app.mine.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.galbevo.commonbusiness.ui.CommonWebActivity;
import com.galbevo.rtjb.R;
import com.galbevo.rtjb.ui.main.MainActivity;
import com.galbevo.rtjb.ui.security.ModifyLoginPwdActivity;
import com.galbevo.rtjb.ui.security.ModifyPhoneActivity;
import com.galbevo.rtjb.ui.security.PermissionManageActivity;
import com.galbevo.rtjb.ui.security.SecurityActivity;
import com.galbevo.rtjb.ui.security.SetLoginPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import app.AppHarness;
import app.cache.AppCache;
import app.util.PreferenceUtils;
import stubserver.Merchant;

@RunWith(RobolectricTestRunner.class)
public class SecurityActivityTest {

    private static SecurityActivity open(String phone, String password, int flag) throws Exception {
        AppHarness.boot();
        Merchant merchant = AppHarness.server.addMerchant(phone, password);
        PreferenceUtils.put("AUTH_TOKEN", AppHarness.server.store().openSession(merchant));
        // The merchant must be cached before the activity starts. rlSetPassword depends on it:
        // visible for an empty password, gone for pass1234.
        AppHarness.awaitMerchant();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecurityActivity.class).putExtra("flag", flag);
        return Robolectric.buildActivity(SecurityActivity.class, intent).setup().visible().get();
    }

    private static Intent tap(SecurityActivity screen, int id) {
        screen.findViewById(id).performClick();
        return AppHarness.nextIntent();
    }

    private static void confirm() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.getLatestPopupWindow().getContentView().findViewById(R.id.tvSure).performClick();
    }

    @Test
    public void theSettingsRowsOpenTheirScreensAndTheUpdateCheckOffersTheNewerRelease() throws Exception {
        // An empty password shows the set-password row, and settings mode hides the agreement
        // block.
        SecurityActivity screen = open("15900001111", "", 0);
        assertEquals(View.GONE, screen.findViewById(R.id.llAgreement).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlSetPassword).getVisibility());
        assertEquals(SetLoginPwdActivity.class.getName(), tap(screen, R.id.rlSetPassword).getComponent().getClassName());
        assertEquals(ModifyLoginPwdActivity.class.getName(), tap(screen, R.id.rlModifyLoginPwd).getComponent().getClassName());
        assertEquals(ModifyPhoneActivity.class.getName(), tap(screen, R.id.rlModifyPhone).getComponent().getClassName());
        assertEquals(PermissionManageActivity.class.getName(), tap(screen, R.id.rlPermission).getComponent().getClassName());

        screen.findViewById(R.id.rlCheckVersion).performClick();
        // Before any version is published, the server reports nothing newer.
        AppHarness.await(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // Version 99, named 9.9.0, is taken as newer than the installed build, so the second check
        // opens the update popup.
        AppHarness.server.publishVersion(99, "9.9.0", false, "https://download.example/app.apk", "修复问题");
        screen.findViewById(R.id.rlCheckVersion).performClick();
        AppHarness.await(() -> screen.updatePopup.isShowing());
        assertEquals("发现新版本 9.9.0", screen.updatePopup.tvVersion.getText().toString());
        screen.updatePopup.btnDownload.performClick();
        // Download opens the APK URL as the next intent's data.
        assertEquals("https://download.example/app.apk", AppHarness.nextIntent().getDataString());
    }

    @Test
    public void cancellingTheAccountEndsItOnTheServerAndCleaningTheCacheLogsOut() throws Exception {
        SecurityActivity screen = open("15900002222", "pass1234", 0);
        assertEquals(View.GONE, screen.findViewById(R.id.rlSetPassword).getVisibility());
        screen.findViewById(R.id.rlCancelAccount).performClick();
        confirm();
        // Cancellation is complete when the server no longer knows the phone number.
        AppHarness.await(() -> AppHarness.server.merchant("15900002222") == null);
        Intent toMain = AppHarness.nextIntent();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals(1, toMain.getIntExtra("type", 0));

        // These checks run without waiting, so cleaning the cache is expected to log out at once
        // on confirm: login flag false, cached merchant null and another restart of main with type
        // 1.
        screen.findViewById(R.id.rlCleanCache).performClick();
        confirm();
        assertFalse(PreferenceUtils.isLogin());
        assertNull(AppCache.getInstance().getMerchantInfo().getValue());
        assertEquals(1, AppHarness.nextIntent().getIntExtra("type", 0));
    }

    @Test
    public void aboutUsOpensTheMerchantAgreementAndTheTwoProtocolsInTheWebScreen() throws Exception {
        SecurityActivity screen = open("15900003333", "pass1234", 1);
        assertEquals(View.GONE, screen.findViewById(R.id.llSetting).getVisibility());
        // The protocol rows need both beans from the server before they have paths to open.
        AppHarness.await(() -> screen.privacyBean != null && screen.serviceBean != null);
        String base = AppHarness.server.baseUrl() + "pages/";
        // Each path is the stub's base URL plus pages/ and a page named for the protocol.
        assertEquals(base + "APP_PROTOCOL_RTJB_USER_PRIVACY.html", tap(screen, R.id.rlPrivacyPolicy).getStringExtra("path"));
        assertEquals(base + "APP_PROTOCOL_RTJB_USER.html", tap(screen, R.id.rlUserProtocol).getStringExtra("path"));
        screen.findViewById(R.id.rlMerchantAgreement).performClick();
        Intent web = AppHarness.nextIntent();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(base + "APP_PROTOCOL_RTJB_MERCHANT.html", web.getStringExtra("path"));
    }
}
