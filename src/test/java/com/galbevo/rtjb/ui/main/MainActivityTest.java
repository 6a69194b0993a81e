/*
 * Checks the main screen that a logged-in merchant reaches from the splash: tab switching and the
 * injected cache, the double-back exit, and the popups for a merchant without a password or with a
 * deviceless account. It also checks that a type-1 new intent sends the user back to login. Each
 * setup registers a fresh merchant on the stub server, stores its session token and login name,
 * and lets the splash route by login state. The main screen is therefore started along the app's
 * own path.
 */
package com.galbevo.rtjb.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.galbevo.rtjb.ui.login.LoginActivity;

import com.galbevo.commonbusiness.event.MessageEvent;
import com.galbevo.rtjb.R;
import com.galbevo.rtjb.ui.start.SplashActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.AppHarness;
import app.cache.AppCache;
import app.home.HomeFragment;
import app.mine.main.MineFragment;
import app.svip.center.SvipCenterFragment;
import app.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import stubserver.Merchant;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity main;
    Merchant merchant;

    /** A logged-in merchant is routed from the splash to the main screen. */
    @Before
    public void openMain() throws Exception {
        AppHarness.boot();
        // The phone is 139 followed by a number from 100000000 to 199999999, so it changes from
        // run to run. For example, a remainder of 42 gives 139100000042.
        merchant = AppHarness.server.addMerchant("139" + (System.nanoTime() % 100000000L + 100000000L), "pass1234");
        PreferenceUtils.put("AUTH_TOKEN", AppHarness.server.store().openSession(merchant));
        PreferenceUtils.put("LOGIN_NAME", merchant.phone);
        Robolectric.buildActivity(SplashActivity.class).get().routeByLoginState();
        main = AppHarness.startNext(MainActivity.class);
    }

    @Test
    public void threeTabsSwitchAndTheCacheIsInjected() throws Exception {
        // Home is the visible tab on open, and the activity's cache field is the shared AppCache
        // instance.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()).isVisible());
        assertEquals(AppCache.getInstance(), main.mAppCache);
        main.findViewById(R.id.rlMy).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName()).isVisible());
        // A MessageEvent carrying 1 switches to the SVIP centre tab and hides the Mine tab.
        // Pending transactions are run first so visibility is current when it is checked.
        EventBus.getDefault().post(new MessageEvent(1));
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(SvipCenterFragment.class.getName()).isVisible());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName()).isVisible());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        // The first back press shows the press-again toast and leaves the screen open. A second
        // press right after finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aMerchantWithoutPasswordIsAskedOnceToSetItThenToCompleteTheirInformation() throws Exception {
        // A merchant with an empty password first gets the set-password popup, which also stores a
        // flag saying it was shown. After a cache refresh, the complete-merchant-information popup
        // follows.
        Merchant noPassword = AppHarness.server.addMerchant("13700001234", "");
        AppHarness.awaitMerchant();
        PreferenceUtils.put("AUTH_TOKEN", AppHarness.server.store().openSession(noPassword));
        PreferenceUtils.putBoolean("PRIVACY_LOCATION", true);
        AppCache.getInstance().clear(); // another merchant's session: the new main screen loads it
        Robolectric.buildActivity(MainActivity.class).setup();
        AppHarness.await(() -> popupTexts().contains("设置登录密码"));
        assertTrue(PreferenceUtils.getBoolean("IS_SHOW_SETTING_PASSWORD_ALREADY", false));
        AppCache.getInstance().refresh();
        AppHarness.await(() -> popupTexts().contains("完善商户信息"));
    }

    @Test
    public void anAuthenticatedMerchantWithoutDeviceIsAskedToBindAndSeesTheRenewalTip() throws Exception {
        AppHarness.awaitMerchant();
        // A status id of 400 and an expirateStatus of 200 set up this case. The expected result is
        // the expirateRemark text in a popup and llVip hidden.
        JsonObject status = new JsonObject();
        status.addProperty("id", 400);
        merchant.profile.add("status", status);
        merchant.profile.addProperty("expirateStatus", 200);
        merchant.profile.addProperty("expirateRemark", "身份证即将到期");
        PreferenceUtils.putBoolean("PRIVACY_LOCATION", true);
        AppCache.getInstance().clear();
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHarness.await(() -> popupTexts().contains("身份证即将到期"));
        assertEquals(View.GONE, screen.findViewById(R.id.llVip).getVisibility());
    }

    @Test
    public void aNewIntentOfType1OpensLoginAndCloses() {
        // A type extra of 1 finishes the main screen and starts the login screen, which startNext
        // then expects.
        main.onNewIntent(new Intent().putExtra("type", 1));
        assertTrue(main.isFinishing());
        AppHarness.startNext(LoginActivity.class);
    }

    /**
     * Gives the texts of the app's latest popup window, or an empty list when none has been shown,
     * so an await on it keeps polling.
     */
    static List<String> popupTexts() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null ? new ArrayList<>() : AppHarness.texts(popup.getContentView());
    }
}
