/*
 * Checks two security forms against the stub server. Changing the login password needs the right
 * old password, and changing the phone needs the SMS code the server sent to the new number. Both
 * forms take their inputs in public EditText fields, submit with tvSubmit and signal success by
 * finishing, while errors appear as toasts. A last check only opens the password verify screen and
 * looks for its next-step label.
 */
package app.mine.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galbevo.rtjb.R;
import com.galbevo.rtjb.ui.security.ModifyLoginPwdActivity;
import com.galbevo.rtjb.ui.security.ModifyPhoneActivity;
import com.galbevo.rtjb.ui.security.VerifyLoginPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.AppHarness;
import app.util.PreferenceUtils;
import stubserver.Merchant;

@RunWith(RobolectricTestRunner.class)
public class PasswordAndPhoneTest {

    @Test
    public void theLoginPasswordChangesOnlyWithTheOldOneAndThePhoneOnlyWithTheCodeSentToIt() throws Exception {
        AppHarness.boot();
        Merchant merchant = AppHarness.server.addMerchant("15700001111", "old123");
        PreferenceUtils.put("AUTH_TOKEN", AppHarness.server.store().openSession(merchant));

        ModifyLoginPwdActivity pwd = Robolectric.buildActivity(ModifyLoginPwdActivity.class).setup().get();
        pwd.etOldPwd.setText("wrong1");
        pwd.etPwd.setText("new456");
        pwd.etPwdAgain.setText("new456");
        pwd.findViewById(R.id.tvSubmit).performClick();
        // A wrong old password must produce the error toast and leave old123 stored.
        AppHarness.await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        pwd.etOldPwd.setText("old123");
        pwd.findViewById(R.id.tvSubmit).performClick();
        AppHarness.await(pwd::isFinishing);
        // Finishing means the server accepted old123 and stored new456 in its place.
        assertEquals("new456", merchant.password);

        ModifyPhoneActivity phone = Robolectric.buildActivity(ModifyPhoneActivity.class).setup().get();
        phone.etPhone.setText("15700002222");
        phone.findViewById(R.id.tvCode).performClick();
        AppHarness.await(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast())); // the answer is in before the next request
        // Picks a code that is sure to differ from the one sent: 111111 if the server sent 000000,
        // otherwise 000000.
        phone.etCode.setText("000000".equals(AppHarness.server.lastSmsCode("15700002222")) ? "111111" : "000000");
        phone.findViewById(R.id.tvSubmit).performClick();
        AppHarness.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The real code is read back as the stub server's last SMS to the new number.
        phone.etCode.setText(AppHarness.server.lastSmsCode("15700002222"));
        phone.findViewById(R.id.tvSubmit).performClick();
        AppHarness.await(phone::isFinishing);
        // The same Merchant object is now found under the new number and no longer under the old
        // one.
        assertSame(merchant, AppHarness.server.merchant("15700002222"));
        assertNull(AppHarness.server.merchant("15700001111"));

        VerifyLoginPwdActivity verify = Robolectric.buildActivity(VerifyLoginPwdActivity.class).setup().get();
        assertTrue(AppHarness.texts(verify.getWindow().getDecorView()).contains("下一步"));
    }
}
