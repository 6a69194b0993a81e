/*
 * Exercises the SVIP order flow against the stub server. Each test registers a new merchant and
 * stores its session token, opens orders directly through the API, and then drives the pay,
 * order-list or pay-result screens. Cancelling is proved by a closing openOrder that succeeds,
 * since the server refuses a new order while an unpaid one exists. The pay-result test registers a
 * subscriber on the default EventBus to record which MessageEvent type each screen's button posts.
 */
package app.svip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.commonbusiness.event.MessageEvent;
import com.galbevo.rtjb.R;
import com.galbevo.rtjb.ui.vip.PaySvipActivity;
import com.galbevo.rtjb.ui.vip.SvipOrderActivity;
import com.galbevo.rtjb.ui.vip.VipPayResultActivity;
import com.galbevo.trade.entity.OrderQueryResult;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.AppHarness;
import app.network.ApiRequestFactory;
import app.network2.KssApiHolder;
import app.util.PreferenceUtils;
import stubserver.Merchant;

@RunWith(RobolectricTestRunner.class)
public class SvipOrderTest {

    /**
     * Opens a non-renewing order for config 1 and blocks on the first response. The assertion
     * fails the test whenever the server refuses, for example while another order is still unpaid.
     */
    private static void openOrder() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("isAutoRenew", "0");
        map.put("amount", "9900");
        map.put("vipConfigId", "1");
        assertTrue(KssApiHolder.getApi().openVip(ApiRequestFactory.buildRequestBody(map)).blockingFirst().isSuccessResult());
    }

    /**
     * Registers the phone as a new merchant on the stub server and stores the session token opened
     * for it, so that later API calls and screens run as that merchant.
     */
    private static void login(String phone) throws Exception {
        AppHarness.boot();
        Merchant merchant = AppHarness.server.addMerchant(phone, "pass1234");
        PreferenceUtils.put("AUTH_TOKEN", AppHarness.server.store().openSession(merchant));
    }

    /** The left button ("取消订单") of the MessageTipPopup on screen. */
    private static void confirmCancel() {
        // getLatestPopupWindow returns the popup shown most recently, so this must run right after
        // the tap that shows the cancel confirmation.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tvLeftButton).performClick();
    }

    @Test
    public void cancellingOnThePayScreenCancelsTheServersOpenOrder() throws Exception {
        login("13500003333");
        openOrder();
        PaySvipActivity pay = Robolectric.buildActivity(PaySvipActivity.class,
                new Intent().putExtra("vipPrice", "99.00")).setup().visible().get();
        pay.findViewById(R.id.tvCancelOrder).performClick();
        confirmCancel();
        AppHarness.await(pay::isFinishing);
        openOrder(); // one unpaid order at a time: this succeeds only because the first was cancelled
    }

    @Test
    public void theOrderListPagesByTenAndCancelsTheUnpaidOrder() throws Exception {
        login("13500004444");
        // Eleven orders are opened. The first ten are cancelled at once so the next open is
        // allowed, and the eleventh stays unpaid, one more than a ten-row page.
        for (int i = 0; i < 11; i++) {
            openOrder();
            if (i < 10) {
                assertTrue(KssApiHolder.getApi().cancelOrder(ApiRequestFactory.buildEmptyRequest()).blockingFirst().isSuccessResult());
            }
        }
        SvipOrderActivity orders = Robolectric.buildActivity(SvipOrderActivity.class).setup().visible().get();
        RecyclerView list = orders.findViewById(R.id.rvOrderList);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the refresh animation
        // The first page holds ten rows. The load-more that follows must bring the eleventh.
        AppHarness.await(() -> list.getAdapter().getItemCount() == 10);
        ((SmartRefreshLayout) orders.findViewById(R.id.refreshLayout)).autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHarness.await(() -> list.getAdapter().getItemCount() == 11);
        // A RecyclerView has no child views until it is measured and laid out. The 4000 px height
        // leaves room for the first row read below, which is the unpaid order.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        assertEquals("待支付", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tvOrderStatus)).getText().toString());
        // Its tvGo button asks to cancel. After the confirmation the list screen finishes, and the
        // final openOrder proves the order is gone.
        list.getChildAt(0).findViewById(R.id.tvGo).performClick();
        confirmCancel();
        AppHarness.await(orders::isFinishing);
        openOrder();
    }

    /**
     * Records the type of every MessageEvent posted while registered, in arrival order.
     */
    public static class Events {
        final List<Integer> types = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent event) {
            types.add(event.getType());
        }
    }

    @Test
    public void thePayResultShowsTheStatusAndItsButtonPostsTheMatchingEvent() throws Exception {
        AppHarness.boot();
        Events events = new Events();
        EventBus.getDefault().register(events);
        // Each pair gives the first two status arguments of an OrderQueryResult, and texts holds
        // the expected result text and button text joined by a space. Status 100 shows success,
        // 200 shows the result's message, and 300 shows a pending state.
        int[][] cases = {{100, 100}, {200, 200}, {300, 100}};
        String[] texts = {"SVIP开通成功 返回首页，去交易", "余额不足 重新续费", "交易中 返回首页，去交易"};
        for (int i = 0; i < cases.length; i++) {
            // The fourth argument is the message that the 200 case displays, as texts[1] shows.
            OrderQueryResult result = new OrderQueryResult(7, cases[i][0], cases[i][1], "余额不足", "20261217120000");
            VipPayResultActivity screen = Robolectric.buildActivity(VipPayResultActivity.class,
                    new Intent().putExtra("result", result)).setup().get();
            String shown = ((android.widget.TextView) screen.findViewById(R.id.tvOpenResult)).getText() + " "
                    + ((android.widget.TextView) screen.findViewById(R.id.tvBackHome)).getText();
            assertEquals(texts[i], shown);
            // Whichever label the button carries, tapping it finishes the screen.
            screen.findViewById(R.id.tvBackHome).performClick();
            assertTrue(screen.isFinishing());
        }
        EventBus.getDefault().unregister(events);
        // Types 0, 1, 0 were posted. The failed case posts 1, the same type openVipTab posts to
        // show the VIP tab, and the success and pending cases post 0.
        assertEquals(List.of(0, 1, 0), events.types);
    }
}
