/*
 * Tests the home tab of MainActivity against the stub server. In the first test, a session token
 * is put straight into preferences without the login screen. The home icons then load in the
 * server's order, and the static resource version is saved. In the second test, a pushed activity
 * message shows the unread dot and the hot events popup. Marking every message read and posting
 * MessageEvent 4 makes the tab ask again and hide the dot.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.galbevo.rtjb.R;
import com.galbevo.rtjb.ui.main.MainActivity;

import com.galbevo.commonbusiness.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.AppHarness;
import app.util.PreferenceUtils;
import stubserver.Merchant;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void theHomeTabShowsTheConfiguredIconsInOrderAndStoresTheResourceVersion() throws Exception {
        AppHarness.boot();
        Merchant merchant = AppHarness.server.addMerchant("13500001111", "pass1234");
        // Only the token is stored, which is enough for the home tab's requests to be accepted.
        PreferenceUtils.put("AUTH_TOKEN", AppHarness.server.store().openSession(merchant));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View home = main.findViewById(R.id.homeIcon);
        // Eight icons are expected; the first and last confirm the order the server gave.
        AppHarness.await(() -> AppHarness.texts(home).size() == 8);
        List<String> icons = AppHarness.texts(home);
        assertEquals("交易对账", icons.get(0));
        assertEquals("在线客服", icons.get(7));
        // The version is written after the resources load, so it is polled for and not checked at
        // once.
        AppHarness.await(() -> !PreferenceUtils.getString("APP_STATIC_VERSION").isEmpty());
    }

    @Test
    public void hotEventsPopUpAndTheUnreadDotFollowsTheServerOnMessageEventFour() throws Exception {
        Merchant merchant = AppHarness.login("13500001112");
        // location consent given and a bound POS: the hot events are the one popup the start shows
        PreferenceUtils.putBoolean("PRIVACY_LOCATION", true);
        // With location consent given and a bound POS, no other popup comes first, so the latest
        // popup is the hot events one.
        merchant.profile.addProperty("isBind", true);
        AppHarness.server.pushMessage("13500001112", stubserver.Message.ACTIVITY, "春季活动", "刷卡有礼");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        AppHarness.await(() -> main.findViewById(R.id.unReadCircle).getVisibility() == View.VISIBLE);
        AppHarness.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && AppHarness.texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).contains("春季活动"));
        // Marking messages read under the store's lock keeps the server thread from reading them
        // mid-change.
        synchronized (AppHarness.server.store()) {
            merchant.messages.forEach(m -> m.read = true);
        }
        // Event 4 makes the tab query the unread state again; the dot hides only because the
        // server now reports none unread.
        EventBus.getDefault().post(new MessageEvent(4));
        AppHarness.await(() -> main.findViewById(R.id.unReadCircle).getVisibility() == View.GONE);
    }
}
