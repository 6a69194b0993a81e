package app.svip.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import app.AppHarness;
import app.machine.MachineTest;
import app.util.PreferenceUtils;
import stubserver.Merchant;

@RunWith(RobolectricTestRunner.class)
public class SvipCenterFragmentTest {

    /** Main with the VIP tab open and its packages listed, for a new merchant logged in. */
    static MainActivity openVipTab(String phone, boolean dualMode) throws Exception {
        AppHarness.boot();
        Merchant merchant = AppHarness.server.addMerchant(phone, "pass1234");
        merchant.profile.addProperty("isDualMode", dualMode);
        PreferenceUtils.put("AUTH_TOKEN", AppHarness.server.store().openSession(merchant));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        EventBus.getDefault().post(new MessageEvent(1));
        AppHarness.await(() -> AppHarness.texts(main.getWindow().getDecorView()).contains("365天"));
        return main;
    }

    @Test
    public void theVipTabListsThePackagesAndBuyingNeedsTheAgreementTicked() throws Exception {
        MainActivity main = openVipTab("13500002222", false);
        assertTrue(((TextView) main.findViewById(R.id.tvSvipRate)).getText().length() > 0);
        main.findViewById(R.id.openSvip).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请阅读并勾选"));
        main.findViewById(R.id.cvAgree).performClick();
        main.findViewById(R.id.openSvip).performClick();
        AppHarness.await(() -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        PaySvipActivity pay = AppHarness.startNext(PaySvipActivity.class);
        assertTrue(AppHarness.texts(pay.getWindow().getDecorView()).toString().contains("99.00"));

        // 返回首页 goes back to the VIP tab
        main.findViewById(R.id.rlMy).performClick();
        pay.findViewById(R.id.tvBackHome).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(SvipCenterFragment.class.getName()).isVisible());

        // a swipe of the price on the merchant's POS pays the order: pulled down, the tab shows the membership
        AppHarness.server.addDevice("SN8201", 100, "电签POS", false, null);
        MachineTest.bind("SN8201");
        AppHarness.server.swipe("13500002222", "SN8201", 9900, "6225880000001234", 300, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the first refresh ends
        ((SmartRefreshLayout) main.findViewById(R.id.vipRefreshLayout)).autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String until = LocalDate.now().plusDays(30).toString();
        TextView state = main.findViewById(R.id.tvSvipEndDate);
        AppHarness.await(() -> state.getText().toString().endsWith(until));
        main.findViewById(R.id.tvSvipOrder).performClick();
        RecyclerView orders = AppHarness.startNext(SvipOrderActivity.class).findViewById(R.id.rvOrderList);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the refresh animation
        AppHarness.await(() -> orders.getAdapter().getItemCount() == 1);
        orders.measure(0, 0);
        orders.layout(0, 0, 1080, 1000);
        assertEquals("已支付", ((TextView) orders.getChildAt(0).findViewById(R.id.tvOrderStatus)).getText().toString());
    }

    @Test
    public void theRateTableShowsEachPackagesRatesWithTheVipColumnOnlyInDualMode() throws Exception {
        MainActivity main = openVipTab("13500005555", true);
        main.findViewById(R.id.rvCustomerRate).performClick();
        View table = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppHarness.await(() -> AppHarness.texts(table).contains("0.55%"));
        assertTrue(AppHarness.texts(table).containsAll(List.of("SVIP·30天", "0.6%", "0.45%\n（20元封顶）")));
    }

    @Test
    public void renewingChoosesAPackageInThePopupAndItsSubmitOpensThePayScreen() throws Exception {
        MainActivity main = openVipTab("13500006666", false);
        main.findViewById(R.id.tvOpenSvipOrRenew).performClick();
        View popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.cvAgree).performClick();
        popup.findViewById(R.id.tvOpenSvip).performClick();
        AppHarness.await(() -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        PaySvipActivity pay = AppHarness.startNext(PaySvipActivity.class);
        assertTrue(AppHarness.texts(pay.getWindow().getDecorView()).contains("99.00"));
    }
}
