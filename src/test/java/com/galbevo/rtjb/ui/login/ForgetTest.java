/*
 * Covers the password reset reached from the login screen. The reset needs the agreement ticked,
 * an SMS code and the same new password entered twice; afterwards the old password is refused and
 * the new one logs in. Each test starts from openForget, which boots the app and opens the login
 * screen and then the reset screen. Both activities are kept, so logIn can drive the login screen
 * after the reset screen finishes. A second test follows the protocol link in the agreement text
 * to the web screen.
 */
package com.galbevo.rtjb.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.commonbusiness.ui.CommonWebActivity;
import com.galbevo.rtjb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.AppHarness;
import app.resource.AppResources;
import app.util.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class ForgetTest {
    LoginActivity login;
    ForgetActivity forget;

    @Before
    public void openForget() throws Exception {
        AppHarness.boot();
        ARouter.getInstance().build("/app/login").navigation();
        login = AppHarness.startNext(LoginActivity.class);
        // The forget link on the login screen opens the reset screen.
        login.findViewById(R.id.tvForget).performClick();
        forget = AppHarness.startNext(ForgetActivity.class);
    }

    void type(int id, String text) {
        ((EditText) forget.findViewById(id)).setText(text);
    }

    void logIn(String phone, String pwd) {
        login.etPhone.setText(phone);
        login.etPwd.setText(pwd);
        login.findViewById(R.id.tvLogin).performClick();
    }

    @Test
    public void aResetRefusesTheOldPasswordAndLogsInWithTheNewOne() throws Exception {
        AppHarness.server.addMerchant("13700001111", "oldpass1");
        type(R.id.etPhone, "13700001111");
        ((CheckBox) forget.findViewById(R.id.cvAgree)).setChecked(true);
        forget.findViewById(R.id.tvCode).performClick();
        AppHarness.await(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stub server keeps the last code it sent to each phone.
        type(R.id.etCode, AppHarness.server.lastSmsCode("13700001111"));
        type(R.id.etNewPwd, "newpass2");
        type(R.id.etNewPwdTwo, "newpass2");
        forget.findViewById(R.id.rlSure).performClick();
        // The reset screen closes itself once the change succeeds.
        AppHarness.await(() -> forget.isFinishing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        logIn("13700001111", "oldpass1");
        AppHarness.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No session is stored after the refused login.
        assertFalse(PreferenceUtils.isLogin());
        logIn("13700001111", "newpass2");
        AppHarness.await(() -> PreferenceUtils.isLogin());
    }

    @Test
    public void theAgreementLinkOpensTheWebScreen() throws Exception {
        // The protocol resource loads asynchronously, and both the link text and its target depend
        // on it.
        AppHarness.await(() -> AppResources.getInstance() != null && AppResources.getInstance().getUserProtocol() != null);
        TextView tvProtocol = forget.findViewById(R.id.tvProtocol);
        // The clickable spans overlapping characters 7 to 17 of the agreement text; the first one
        // found is the link.
        ClickableSpan[] links = ((Spanned) tvProtocol.getText()).getSpans(7, 17, ClickableSpan.class);
        links[0].onClick(tvProtocol);
        Intent web = AppHarness.startNext(CommonWebActivity.class).getIntent();
        // The web screen receives the resource's value as its path and its remark as its title.
        assertEquals(AppResources.getInstance().getUserProtocol().getResValue(), web.getStringExtra("path"));
        assertEquals(AppResources.getInstance().getUserProtocol().getRemark(), web.getStringExtra("title"));
    }
}
