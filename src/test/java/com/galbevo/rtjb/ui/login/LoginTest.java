/*
 * Tests the login screen against the stub server. A registered merchant's login stores the session
 * fields and opens the main screen, a wrong password leaves no session, and empty fields are
 * refused before any request is sent. Each test boots the app and opens the login screen through
 * the router in openLogin.
 */
package com.galbevo.rtjb.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.rtjb.R;
import com.galbevo.rtjb.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.AppHarness;
import app.util.PreferenceUtils;
import stubserver.Merchant;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    LoginActivity login;

    @Before
    public void openLogin() throws Exception {
        AppHarness.boot();
        ARouter.getInstance().build("/app/login").navigation();
        login = AppHarness.startNext(LoginActivity.class);
    }

    @Test
    public void aRegisteredMerchantLogsInAndTheMainScreenLoadsTheirMerchant() throws Exception {
        Merchant merchant = AppHarness.server.addMerchant("13800001111", "pass1234");
        login.etPhone.setText("13800001111");
        login.etPwd.setText("pass1234");
        login.findViewById(R.id.tvLogin).performClick();
        // Login completes asynchronously, so the test waits for the stored session.
        AppHarness.await(() -> PreferenceUtils.isLogin());
        assertEquals(merchant.merchantId, PreferenceUtils.getString("MERCHANT_ID"));
        assertEquals(merchant.merchantCode, PreferenceUtils.getString("MERCHANT_CODE"));
        assertEquals("13800001111", PreferenceUtils.getString("LOGIN_NAME"));
        // The login screen finishes itself on success.
        assertTrue(login.isFinishing());

        // with the location consent answered, the unaudited merchant is asked to complete their information
        MainActivity main = AppHarness.startNext(MainActivity.class);
        // Answers the consent popup with cancel, after which the prompt to complete merchant
        // information follows.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvPrivacyCancel).performClick();
        AppHarness.await(() -> AppHarness.texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).contains("完善商户信息"));
        main.findViewById(R.id.rlMy).performClick();
        // The "my" tab shows the phone masked to its first three and last four digits.
        AppHarness.await(() -> AppHarness.texts(main.getWindow().getDecorView()).contains("138****1111"));
    }

    @Test
    public void aWrongPasswordShowsTheServerMessageAndStoresNoSession() throws Exception {
        AppHarness.server.addMerchant("13800002222", "pass1234");
        login.etPhone.setText("13800002222");
        login.etPwd.setText("wrong999");
        login.findViewById(R.id.tvLogin).performClick();
        // The toast text comes from the server's reply.
        AppHarness.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(PreferenceUtils.isLogin());
        // The screen stays open after the refusal.
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        login.etPhone.setText("13800003333");
        login.findViewById(R.id.tvLogin).performClick();
        // There is no wait here because the check runs on the click before any request, so the
        // toast is already set.
        assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
    }
}
