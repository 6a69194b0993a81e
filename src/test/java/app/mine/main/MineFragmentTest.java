/*
 * Exercises the Mine tab of the main screen against the stub server in three scenarios: profile
 * masking and logout, the two switches that change merchant flags, and the rows that open other
 * screens. Each test boots the harness, adds a merchant, stores a session token as AUTH_TOKEN,
 * builds MainActivity visible and taps the rlMy tab before waiting for data. Results are checked
 * on both sides: the UI or the cache in the app, and the session map or the profile JSON on the
 * stub server.
 */
package app.mine.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import android.widget.TextView;

import com.galbevo.commonbusiness.ui.CommonWebActivity;
import com.galbevo.rtjb.R;
import com.galbevo.rtjb.ui.main.MainActivity;
import com.galbevo.rtjb.ui.my.AlipayWeixinEnterResultActivity;
import com.galbevo.rtjb.ui.my.MerchantInfoActivity;
import com.galbevo.rtjb.ui.security.SecurityActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppHarness;
import app.cache.AppCache;
import app.resource.AppResources;
import app.util.PreferenceUtils;
import stubserver.Merchant;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Test
    public void theProfileIsMaskedAndLogoutEndsTheSessionOnTheServer() throws Exception {
        AppHarness.boot();
        Merchant merchant = AppHarness.server.addMerchant("13800005555", "pass1234");
        merchant.profile.addProperty("realName", "张三");
        String token = AppHarness.server.store().openSession(merchant);
        PreferenceUtils.put("AUTH_TOKEN", token);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.rlMy).performClick();
        // The profile arrives asynchronously. 13800005555 is expected masked as 138****5555.
        AppHarness.await(() -> AppHarness.texts(main.getWindow().getDecorView()).contains("138****5555"));
        assertTrue(AppHarness.texts(main.getWindow().getDecorView()).contains("*三"));

        main.findViewById(R.id.rlLogout).performClick();
        // The confirm button lives in a popup window, reached through the application shadow's
        // latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvSure).performClick();
        AppHarness.await(() -> !PreferenceUtils.isLogin());
        // The token that opened the session must be gone from the server store, not only from
        // local preferences.
        assertFalse(AppHarness.server.store().sessions.containsKey(token));
        // MainActivity is restarted asynchronously after logout, so the test waits for a started
        // intent before taking it.
        AppHarness.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent toMain = AppHarness.nextIntent();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // The restart must carry type 1. The default of 0 would show the extra was missing.
        assertEquals(1, toMain.getIntExtra("type", 0));
    }

    @Test
    public void theMergeSwitchAndTheRateSwitchFlipTheMerchantsFlagsOnTheServer() throws Exception {
        AppHarness.boot();
        Merchant merchant = AppHarness.server.addMerchant("13800006666", "pass1234");
        PreferenceUtils.put("AUTH_TOKEN", AppHarness.server.store().openSession(merchant));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.rlMy).performClick();
        AppHarness.awaitMerchant();
        // The rate switch's tag is set once the merchant state is drawn. Waiting for it keeps the
        // later flip from racing the first load.
        AppHarness.await(() -> main.findViewById(R.id.ivChangeRate).getTag() != null);

        main.findViewById(R.id.imgSwitch).performClick();
        // tvReset in the popup confirms the merge switch. The flag is then checked both in the
        // cache and in the server profile.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvReset).performClick();
        AppHarness.await(() -> AppCache.getInstance().getMerchantInfo().getValue().isSettleEntryOpen());
        assertTrue(merchant.profile.get("isSettleEntryOpen").getAsBoolean());

        main.findViewById(R.id.ivChangeRate).performClick();
        // The tag becomes TRUE once the server answers, and by then isVip should be stored in the
        // profile.
        AppHarness.await(() -> Boolean.TRUE.equals(main.findViewById(R.id.ivChangeRate).getTag()));
        assertTrue(merchant.profile.get("isVip").getAsBoolean());
    }

    @Test
    public void theRowsOpenTheirScreensAndTheSvipRowTheVipTab() throws Exception {
        AppHarness.boot();
        Merchant merchant = AppHarness.server.addMerchant("13800007777", "pass1234");
        // The Svip row is expected to show for this profile (VIP open, scan code, status 400). The
        // wait covers both that row and the static resources, which must be loaded before rows
        // such as rlKefu are tapped.
        merchant.profile.addProperty("isOpenVip", true);
        merchant.profile.addProperty("isHaveScanCode", true);
        JsonObject audited = new JsonObject();
        audited.addProperty("id", 400);
        merchant.profile.add("status", audited);
        PreferenceUtils.put("AUTH_TOKEN", AppHarness.server.store().openSession(merchant));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.rlMy).performClick();
        AppHarness.await(() -> main.findViewById(R.id.rlSvip).isShown() && AppResources.getInstance() != null
                && AppResources.getInstance().getStaticResources() != null);

        main.findViewById(R.id.rlSvip).performClick();
        // Tapping Svip switches the bottom tab, and the VIP tab label takes the selected color.
        assertEquals(main.getColor(R.color.text_select), ((TextView) main.findViewById(R.id.txtVip)).getCurrentTextColor());
        assertEquals(MerchantInfoActivity.class.getName(), tap(main, R.id.rlSelfInfo).getComponent().getClassName());
        assertEquals(AlipayWeixinEnterResultActivity.class.getName(), tap(main, R.id.rlAliWeixin).getComponent().getClassName());
        Intent security = tap(main, R.id.rlSetting);
        assertEquals(SecurityActivity.class.getName(), security.getComponent().getClassName());
        // rlSetting and rlAboutUs are told apart by the flag extra checked here: 0 for rlSetting
        // and 1 for rlAboutUs.
        assertEquals(0, security.getIntExtra("flag", -1));
        assertEquals(1, tap(main, R.id.rlAboutUs).getIntExtra("flag", -1));
        Intent site = tap(main, R.id.rlAbout);
        assertEquals(CommonWebActivity.class.getName(), site.getComponent().getClassName());
        assertEquals("https://www.company.example", site.getStringExtra("path"));
        // The service page path starts with the stub server's base URL and page name. The query
        // string that follows is not checked.
        assertTrue(tap(main, R.id.rlKefu).getStringExtra("path").startsWith(AppHarness.server.baseUrl() + "pages/APP_MPOS_SERVICE.html?"));
    }

    /**
     * Taps a row and returns the next started intent taken from the harness.
     */
    private static Intent tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        return AppHarness.nextIntent();
    }
}
