/*
 * Pushes one notice of type 300 to a fresh merchant's inbox on the stub server. The test waits
 * until the message screen lists its body with the personal unread badge shown, then taps the menu
 * action. It then waits for the badge to go and checks that every stored message of the merchant
 * is marked read.
 */
package com.galbevo.rtjb.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galbevo.rtjb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.AppHarness;
import app.util.PreferenceUtils;
import stubserver.Merchant;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @Test
    public void aServiceNoticeIsListedWithItsBadgeUntilAllAreMarkedRead() throws Exception {
        AppHarness.boot();
        Merchant merchant = AppHarness.server.addMerchant("13600001111", "pass1234");
        PreferenceUtils.put("AUTH_TOKEN", AppHarness.server.store().openSession(merchant));
        AppHarness.server.pushMessage(merchant.phone, 300, "到账通知", "您有一笔交易已到账");
        // visible() attaches the window, so the decor view is laid out and its texts can be
        // collected from the root.
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup().visible();
        MessageActivity screen = controller.get();
        View root = screen.getWindow().getDecorView();
        AppHarness.await(() -> AppHarness.texts(root).contains("您有一笔交易已到账"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.vPersonalMsgNum).getVisibility());
        screen.findViewById(R.id.tvMenu).performClick();
        AppHarness.await(() -> screen.findViewById(R.id.vPersonalMsgNum).getVisibility() != View.VISIBLE);
        assertTrue(merchant.messages.stream().noneMatch(m -> !m.read));
        // the lists' refresh may still be answering: the closed screen drops it, so it lays out no window after the test
        controller.pause().stop().destroy();
    }
}
