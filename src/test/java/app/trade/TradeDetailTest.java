/*
 * Follows a foreign-card swipe from the stub server through the trade-detail screen. The trade
 * opens unsigned, and the card holder signs in a popup whose upload hides the sign button. A
 * reload then shows the trade succeeded with its fee, and the receipt button opens the ticket
 * screen with a URL under the server's files path. The merchant id is put into preferences and a
 * device id is set before the screen opens.
 */
package app.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.trade.R;
import com.galbevo.trade.ui.TradeDetailActivity;
import com.galbevo.trade.ui.TradeTicketActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppHarness;
import app.util.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class TradeDetailTest {

    @Test
    public void aForeignCardSwipeIsSignedOnTheDetailAndThenHasItsReceipt() throws Exception {
        PreferenceUtils.put("MERCHANT_ID", AppHarness.login("13600002222").merchantId);
        // the device's id, which an upload carries (Robolectric's device has none)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // 250000 hundredths shows as "2500.00" on the detail screen.
        String id = AppHarness.server.swipe("13600002222", "SN2", 250000L, "4000123412341234", 100, true);
        AppHarness.server.addBanner(400, "交易详情活动", "http://127.0.0.1/a");
        // The id returned by the stub server selects the trade that the screen loads.
        ARouter.getInstance().build("/trade/tradeDetail").withString("id", id).withString("time", "202401").navigation();
        TradeDetailActivity detail = AccountBookTest.open(TradeDetailActivity.class);
        TextView status = detail.findViewById(R.id.tvTradeStatus);
        AppHarness.await(() -> "待签名".equals(status.getText().toString()));
        assertEquals("2500.00", ((TextView) detail.findViewById(R.id.tvAmount)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.banner).getVisibility());

        // the card holder signs in the popup; the upload makes the trade succeed
        detail.findViewById(R.id.tvSignature).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View pad = popup.findViewById(R.id.snvName);
        // A view that was never laid out has zero size; measuring and laying out the pad at
        // 600x300 gives the touch points below somewhere to land.
        pad.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        pad.layout(0, 0, 600, 300);
        long t = SystemClock.uptimeMillis();
        // A down at (10,10) followed by a move to (200,120) draws one stroke, so the pad has a
        // signature to submit.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, 120, 0));
        popup.findViewById(R.id.tvSubmit).performClick();
        // The sign button hides once the upload succeeds.
        AppHarness.await(() -> detail.findViewById(R.id.tvSignature).getVisibility() == View.GONE);

        // The detail is reloaded by hand so the status is read from the server again after the
        // upload.
        detail.loadTradeDetail();
        AppHarness.await(() -> "交易成功".equals(status.getText().toString()));
        assertEquals("-15.00", ((TextView) detail.findViewById(R.id.tvFee)).getText().toString());
        detail.findViewById(R.id.tvMerTradeTicket).performClick();
        AppHarness.await(() -> {
            // Peeking leaves the intent queued, so nextIntent below can still read it.
            android.content.Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(TradeTicketActivity.class.getName());
        });
        String url = AppHarness.nextIntent().getStringExtra("ticketUrl");
        // The ticket URL must point into the stub server's files path.
        assertTrue(url, url.startsWith(AppHarness.server.baseUrl() + "files/"));
    }
}
