/*
 * Drives the VIP tab of the main screen against the stub server. openMain registers a merchant
 * with a chosen dual-mode flag, stores its session and shows MainActivity. openVipTab then posts a
 * type-1 MessageEvent and waits for a package text. The tests cover buying behind the agreement
 * checkbox, paying by a swipe, the rate-table popup, renewal through a popup, a late agreement
 * resource and a refused rate request. Server behaviour is changed by swapping an endpoint handler
 * with AppHarness.server.on and restoring it in finally, or by AppHarness.failOnce.
 */
package app.svip.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.commonbusiness.event.MessageEvent;
import com.galbevo.rtjb.R;
import com.galbevo.rtjb.ui.main.MainActivity;
import com.galbevo.rtjb.ui.vip.PaySvipActivity;
import com.galbevo.rtjb.ui.vip.SvipOrderActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;

import app.AppHarness;
import app.base.BaseFragment;
import app.machine.MachineTest;
import app.resource.AppResources;
import app.util.PreferenceUtils;
import stubserver.Endpoint;
import stubserver.Merchant;

@RunWith(RobolectricTestRunner.class)
public class SvipCenterFragmentTest {

    /** Main with the VIP tab open and its packages listed, for a new merchant logged in. */
    static MainActivity openVipTab(String phone, boolean dualMode) throws Exception {
        MainActivity main = openMain(phone, dualMode);
        EventBus.getDefault().post(new MessageEvent(1));
        AppHarness.await(() -> AppHarness.texts(main.getWindow().getDecorView()).contains("365天"));
        return main;
    }

    /** Main on its home tab, for a new merchant logged in. */
    static MainActivity openMain(String phone, boolean dualMode) throws Exception {
        AppHarness.boot();
        Merchant merchant = AppHarness.server.addMerchant(phone, "pass1234");
        // In the rate-table test this profile flag decides whether the VIP column appears.
        merchant.profile.addProperty("isDualMode", dualMode);
        PreferenceUtils.put("AUTH_TOKEN", AppHarness.server.store().openSession(merchant));
        return Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    @Test
    public void theVipTabListsThePackagesAndBuyingNeedsTheAgreementTicked() throws Exception {
        MainActivity main = openVipTab("13500002222", false);
        assertTrue(((TextView) main.findViewById(R.id.tvSvipRate)).getText().length() > 0);
        main.findViewById(R.id.openSvip).performClick();
        // With the agreement unticked the tap is refused with a toast. Ticking cvAgree lets the
        // second tap go through.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请阅读并勾选"));
        main.findViewById(R.id.cvAgree).performClick();
        main.findViewById(R.id.openSvip).performClick();
        // The pay screen is started only after a server round trip, so the test waits for a queued
        // start before building it.
        AppHarness.await(() -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        PaySvipActivity pay = AppHarness.startNext(PaySvipActivity.class);
        assertTrue(AppHarness.texts(pay.getWindow().getDecorView()).toString().contains("99.00"));

        // 返回首页 goes back to the VIP tab
        main.findViewById(R.id.rlMy).performClick();
        pay.findViewById(R.id.tvBackHome).performClick();
        // Fragment transactions are queued, so they are executed first to let isVisible reflect
        // the switch.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(SvipCenterFragment.class.getName()).isVisible());

        // a swipe of the price on the merchant's POS pays the order: pulled down, the tab shows the membership
        AppHarness.server.addDevice("SN8201", 100, "电签POS", false, null);
        MachineTest.bind("SN8201");
        AppHarness.server.swipe("13500002222", "SN8201", 9900, "6225880000001234", 300, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the first refresh ends
        ((SmartRefreshLayout) main.findViewById(R.id.vipRefreshLayout)).autoRefresh();
        // The pull-down runs on the main looper, and idling a second lets it reach its request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String until = LocalDate.now().plusDays(30).toString();
        TextView state = main.findViewById(R.id.tvSvipEndDate);
        // The end date reaches the label only after the refreshed member info arrives, so the test
        // waits on its suffix.
        AppHarness.await(() -> state.getText().toString().endsWith(until));
        main.findViewById(R.id.tvSvipOrder).performClick();
        RecyclerView orders = AppHarness.startNext(SvipOrderActivity.class).findViewById(R.id.rvOrderList);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the refresh animation
        // The single order is the one the swipe paid, so its status reads 已支付.
        AppHarness.await(() -> orders.getAdapter().getItemCount() == 1);
        orders.measure(0, 0);
        orders.layout(0, 0, 1080, 1000);
        assertEquals("已支付", ((TextView) orders.getChildAt(0).findViewById(R.id.tvOrderStatus)).getText().toString());
    }

    @Test
    public void theRateTableShowsEachPackagesRatesWithTheVipColumnOnlyInDualMode() throws Exception {
        MainActivity main = openVipTab("13500005555", true);
        // Dual mode is on here, so the table's texts include the VIP column's rates besides the
        // package's own.
        main.findViewById(R.id.rvCustomerRate).performClick();
        View table = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The table fills after its own request, so the test waits for one rate before checking
        // the rest.
        AppHarness.await(() -> AppHarness.texts(table).contains("0.55%"));
        assertTrue(AppHarness.texts(table).containsAll(List.of("SVIP·30天", "0.6%", "0.45%\n（20元封顶）")));
    }

    @Test
    public void renewingChoosesAPackageInThePopupAndItsSubmitOpensThePayScreen() throws Exception {
        MainActivity main = openVipTab("13500006666", false);
        main.findViewById(R.id.tvOpenSvipOrRenew).performClick();
        View popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The renewal popup has its own agreement checkbox and submit button, separate from the
        // tab's.
        popup.findViewById(R.id.cvAgree).performClick();
        popup.findViewById(R.id.tvOpenSvip).performClick();
        AppHarness.await(() -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        PaySvipActivity pay = AppHarness.startNext(PaySvipActivity.class);
        assertTrue(AppHarness.texts(pay.getWindow().getDecorView()).contains("99.00"));
    }

    @Test
    public void theAgreementLabelNamesTheAgreementThatArrivesAfterTheTabIsShown() throws Exception {
        AppHarness.boot();
        AppResources.companion.clear(); // as in a new process: the static resources are not in memory
        Endpoint resources = AppHarness.server.endpoint("appConfig/resource");
        AtomicBoolean answer = new AtomicBoolean();
        long latest = System.currentTimeMillis() + 8000; // held at most 8 s, so that a failed case cannot hang the server
        AppHarness.server.on("appConfig/resource", call -> {
            while (!answer.get() && System.currentTimeMillis() < latest) LockSupport.parkNanos(1_000_000L);
            return resources.handle(call);
        });
        try {
            MainActivity main = openMain("13500007777", false);
            EventBus.getDefault().post(new MessageEvent(1));
            shadowOf(Looper.getMainLooper()).idle(); // the VIP tab is shown before the static resources are answered
            answer.set(true);
            // The label is filled only once the held resource arrives, so this proves the tab
            // updates after it is already on screen.
            AppHarness.await(() -> AppHarness.text(main, R.id.tvPrivacy).length() > 0);
            assertEquals("阅读并同意《SVIP会员协议》", AppHarness.text(main, R.id.tvPrivacy));
        } finally {
            // Releasing the hold and restoring the saved handler in finally keeps the delaying
            // handler from reaching any later test, even if an assertion failed.
            answer.set(true);
            AppHarness.server.on("appConfig/resource", resources);
        }
    }

    @Test
    public void aRefusedRateTableClosesItsLoading() throws Exception {
        MainActivity main = openVipTab("13500009999", true);
        // The next vip/vipRate call fails with this message. The loop below then checks every
        // SvipRateFragment's loading dialog is closed.
        AppHarness.failOnce("vip/vipRate", "费率暂不可查");
        main.findViewById(R.id.rvCustomerRate).performClick();
        AppHarness.await(() -> "费率暂不可查".equals(ShadowToast.getTextOfLatestToast()));
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof SvipRateFragment) assertFalse(loading(page));
        }
    }

    /** Whether the fragment's loading dialog (BaseFragment.showLoading's) shows. */
    static boolean loading(Fragment fragment) throws ReflectiveOperationException {
        // Reads BaseFragment's private loadingDialog by reflection. The result is false when no
        // dialog was ever created.
        Field dialog = BaseFragment.class.getDeclaredField("loadingDialog");
        dialog.setAccessible(true);
        return dialog.get(fragment) != null && ((Dialog) dialog.get(fragment)).isShowing();
    }
}
