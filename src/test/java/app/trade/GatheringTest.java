package app.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.galbevo.rtjb.ui.main.MainActivity;
import com.galbevo.rtjb.ui.vip.VipPayResultActivity;
import com.galbevo.trade.R;
import com.galbevo.trade.entity.CtoBOrderDetail;
import com.galbevo.trade.entity.OrderQueryResult;
import com.galbevo.trade.ui.gathering.AlipayQrcodeActivity;
import com.galbevo.trade.ui.gathering.GatheringActivity;
import com.galbevo.trade.ui.gathering.ScanGatheringActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.AppHarness;
import stubserver.Endpoint;
import stubserver.Merchant;

@RunWith(RobolectricTestRunner.class)
public class GatheringTest {

    @Test
    public void anAmountsQrCodeIsPaidByTheCustomerAndOpensTheResult() throws Exception {
        Merchant merchant = AppHarness.login("13600007777");
        merchant.profile.addProperty("isBind", true);
        merchant.profile.addProperty("isOpenCToB", true);
        merchant.profile.addProperty("isOpenBToC", true);
        merchant.profile.addProperty("realName", "张三");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        AppHarness.awaitMerchant();
        home.get().findViewById(R.id.llQrcodeGathering).performClick();
        GatheringActivity entry = AppHarness.startNext(GatheringActivity.class);
        home.pause().stop(); // covered by the collection screens
        ((EditText) entry.findViewById(R.id.etAmount)).setText("88.8");
        entry.findViewById(R.id.tvGathering).performClick();
        ActivityController<AlipayQrcodeActivity> qrScreen = Robolectric.buildActivity(AlipayQrcodeActivity.class, AppHarness.nextIntent()).setup();
        AlipayQrcodeActivity qr = qrScreen.get();
        assertEquals("88.80", AppHarness.text(qr, R.id.tvAmount));
        AppHarness.await(() -> ((ImageView) qr.findViewById(R.id.ivQrcode)).getDrawable() != null);
        AppHarness.await(() -> "收款人：张三".equals(AppHarness.text(qr, R.id.tvName)));

        // a new code is a new order; pay opens its page in the web screen
        CtoBOrderDetail first = qr.orderDetail;
        qr.findViewById(R.id.tvRefreshCode).performClick();
        AppHarness.await(() -> qr.orderDetail != first);
        assertNotEquals(first.getOutTradeNo(), qr.orderDetail.getOutTradeNo());
        qr.findViewById(R.id.btPay).performClick();
        assertEquals(qr.orderDetail.getPayQrCodeUrl(), AppHarness.nextIntent().getStringExtra("path"));

        // the customer pays once the new code's first query found it unpaid; the next (3 s on) finds it and opens the result
        AppHarness.await(() -> qr.getHandler().hasMessages(qr.getRefreshWhat()));
        AppHarness.server.payQrCode(qr.orderDetail.getOutTradeNo(), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent result = AppHarness.nextIntent();
        assertEquals(VipPayResultActivity.class.getName(), result.getComponent().getClassName());
        OrderQueryResult paid = (OrderQueryResult) result.getSerializableExtra("result");
        assertEquals(100, paid.getOrderStatus());
        assertTrue(paid.getId() > 0);
        assertTrue(qr.isFinishing());
        // the refreshed code is polled alone: no second query finds the payment and opens the result again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        qrScreen.pause().stop().destroy();

        // the result says so and empties the cache; back home, the home screen loads the merchant again and 扫码收款 opens
        VipPayResultActivity done = Robolectric.buildActivity(VipPayResultActivity.class, result).setup().get();
        assertEquals("收款成功", AppHarness.text(done, R.id.tvOpenResult));
        assertNull(AppHarness.cached());
        done.findViewById(R.id.tvBackHome).performClick();
        home.restart().resume();
        AppHarness.await(() -> AppHarness.cached() != null);
        home.get().findViewById(R.id.llScanGathering).performClick();
        AppHarness.startNext(ScanGatheringActivity.class);
    }

    @Test
    public void leavingTheQrScreenStopsThePollingOfItsOrder() throws Exception {
        AppHarness.login("13600007778");
        int[] queries = {0};
        Endpoint query = AppHarness.server.endpoint("pay/queryOrder");
        AppHarness.server.on("pay/queryOrder", call -> {
            queries[0]++;
            return query.handle(call);
        });
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlipayQrcodeActivity.class).putExtra("amount", 100L);
            ActivityController<AlipayQrcodeActivity> qrScreen = Robolectric.buildActivity(AlipayQrcodeActivity.class, intent).setup();
            AlipayQrcodeActivity qr = qrScreen.get();
            qr.findViewById(R.id.tvRefreshCode).performClick();
            // the order's first query is answered "still trading": the next waits 3 s
            AppHarness.await(() -> queries[0] == 1 && qr.getHandler().hasMessages(qr.getRefreshWhat()));
            qrScreen.pause().stop().destroy();
            // a query the dropped poll would send is cut off unsent by the screen's ended lifecycle: the server sees none
            // either way, so the poll itself must be gone
            assertFalse("the order poll outlives the screen", qr.getHandler().hasMessages(qr.getRefreshWhat()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            Thread.sleep(500);
            synchronized (AppHarness.server.store()) {
                assertEquals(1, queries[0]);
            }
        } finally {
            AppHarness.server.on("pay/queryOrder", query);
        }
    }
}
