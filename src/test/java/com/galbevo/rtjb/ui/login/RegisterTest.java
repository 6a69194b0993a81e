/*
 * Drives the merchant sign-up screen, opened from the login screen's register link, against the
 * harness's stub server. One test walks the whole path: it requests a code, registers with the SMS
 * code the server recorded for the number, then logs in with the same credentials on the login
 * screen still held in a field. The other test checks that a bad phone number, a short password
 * and missing consent each get a toast before the server records any code or merchant.
 */
package com.galbevo.rtjb.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.rtjb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.AppHarness;
import app.util.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * Kept after setup because the registration screen closes back to it and the first test logs
     * in there.
     */
    LoginActivity login;
    RegisterActivity register;

    @Before
    public void openRegister() throws Exception {
        AppHarness.boot();
        ARouter.getInstance().build("/app/login").navigation();
        login = AppHarness.startNext(LoginActivity.class);
        login.findViewById(R.id.tvRegister).performClick();
        register = AppHarness.startNext(RegisterActivity.class);
    }

    void type(int id, String text) {
        ((EditText) register.findViewById(id)).setText(text);
    }

    @Test
    public void theSentCodeRegistersAndTheNewMerchantLogsIn() throws Exception {
        type(R.id.etPhone, "13900001111");
        ((CheckBox) register.findViewById(R.id.cvAgree)).setChecked(true);
        TextView tvCode = register.findViewById(R.id.tvCode);
        tvCode.performClick();
        // The countdown text on the button shows the code request went through, and the button
        // stays unclickable while it runs.
        AppHarness.await(() -> tvCode.getText().toString().startsWith("重新发送("));
        assertFalse(tvCode.isClickable());
        // The code is read from what the stub server sent to this number, so no fixed code is
        // assumed.
        type(R.id.etCode, AppHarness.server.lastSmsCode("13900001111"));
        type(R.id.etPwd, "pass1234");
        register.findViewById(R.id.tvRegister).performClick();
        AppHarness.await(() -> register.isFinishing());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        login.etPhone.setText("13900001111");
        login.etPwd.setText("pass1234");
        login.findViewById(R.id.tvLogin).performClick();
        AppHarness.await(() -> PreferenceUtils.isLogin());
        assertEquals("13900001111", PreferenceUtils.getString("LOGIN_NAME"));
    }

    @Test
    public void inputIsCheckedBeforeAnyRequest() {
        // Seven digits fail the phone check. An eleven-digit number with the agreement unticked
        // fails on consent instead, and no code is recorded for it.
        type(R.id.etPhone, "1390000");
        register.findViewById(R.id.tvCode).performClick();
        assertEquals("手机号填写有误", ShadowToast.getTextOfLatestToast());
        type(R.id.etPhone, "13900002222");
        register.findViewById(R.id.tvCode).performClick();
        assertEquals("请阅读并同意协议", ShadowToast.getTextOfLatestToast());
        assertNull(AppHarness.server.lastSmsCode("13900002222"));

        type(R.id.etCode, "123456");
        // Five characters is one under the 6 to 20 range, so the password-length toast comes
        // before the consent check is reached.
        type(R.id.etPwd, "12345");
        register.findViewById(R.id.tvRegister).performClick();
        assertEquals("密码长度应为6~20位", ShadowToast.getTextOfLatestToast());
        type(R.id.etPwd, "123456");
        register.findViewById(R.id.tvRegister).performClick();
        assertEquals("请阅读并同意协议", ShadowToast.getTextOfLatestToast());
        assertNull(AppHarness.server.merchant("13900002222"));
    }
}
