/*
 * Sets a login password for a merchant created with an empty one. Mismatched entries are refused
 * with a toast. Matching entries close the screen, store abc123 as the merchant's password on the
 * stub server and leave the app logged in.
 */
package com.galbevo.rtjb.ui.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galbevo.rtjb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.AppHarness;
import app.util.PreferenceUtils;
import stubserver.Merchant;

@RunWith(RobolectricTestRunner.class)
public class SetLoginPwdActivityTest {

    @Test
    public void theNewPasswordIsStoredForTheMerchant() throws Exception {
        AppHarness.boot();
        Merchant merchant = AppHarness.server.addMerchant("13800004444", "");
        PreferenceUtils.put("AUTH_TOKEN", AppHarness.server.store().openSession(merchant));
        SetLoginPwdActivity screen = Robolectric.buildActivity(SetLoginPwdActivity.class).setup().get();
        screen.etPwd.setText("abc123");
        // abc124 differs from abc123 only in its last character, which is enough for the mismatch
        // toast.
        screen.etPwdAgain.setText("abc124");
        screen.findViewById(R.id.tvSubmit).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        screen.etPwdAgain.setText("abc123");
        screen.findViewById(R.id.tvSubmit).performClick();
        AppHarness.await(screen::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("abc123", merchant.password);
        assertTrue(PreferenceUtils.isLogin());
    }
}
