/*
 * Checks how failed server responses are routed. One test submits a new password from the real
 * screen with a stored token the stub server does not accept, and expects the session to be
 * cleared and login opened. The other passes a failure code straight to
 * ResultRouter.handleResponse and expects only its message as a toast, with the session kept.
 */
package app.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galbevo.rtjb.R;
import com.galbevo.rtjb.ui.login.LoginActivity;
import com.galbevo.rtjb.ui.security.SetLoginPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.AppHarness;
import app.util.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class ResultRouterTest {

    @Test
    public void anExpiredSessionIsResetAndLoginOpens() throws Exception {
        AppHarness.boot();
        PreferenceUtils.put("AUTH_TOKEN", "expired");
        PreferenceUtils.put("MERCHANT_ID", "M9");
        PreferenceUtils.put("LOGIN_NAME", "13800009999");
        SetLoginPwdActivity screen = Robolectric.buildActivity(SetLoginPwdActivity.class).setup().get();
        screen.etPwd.setText("newpass1");
        screen.etPwdAgain.setText("newpass1");
        screen.findViewById(R.id.tvSubmit).performClick();
        // The reset follows the request's answer, so the test polls until isLogin turns false
        // before reading what the reset kept.
        AppHarness.await(() -> !PreferenceUtils.isLogin());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // The reset empties the merchant id but keeps the login name, as the next assertion shows.
        assertEquals("", PreferenceUtils.getString("MERCHANT_ID"));
        assertEquals("13800009999", PreferenceUtils.getString("LOGIN_NAME"));
        AppHarness.startNext(LoginActivity.class);
    }

    @Test
    public void otherFailuresOnlyShowTheirMessage() throws Exception {
        AppHarness.boot();
        PreferenceUtils.put("AUTH_TOKEN", "still-valid");
        com.galbevo.commonbusiness.entity.ResponseInfo<Object> info = new com.galbevo.commonbusiness.entity.ResponseInfo<>();
        info.setCode(1004);
        info.setMsg("账号或密码错误");
        ResultRouter.handleResponse(info);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(PreferenceUtils.isLogin());
        // At most one toast shows, so code 1004 does not also raise the expired-session message.
        assertFalse(ShadowToast.shownToastCount() > 1);
    }
}
