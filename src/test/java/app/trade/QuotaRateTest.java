/*
 * Checks the quota-and-rate screen for a merchant whose POS is bound: the rates, the scan and card
 * limits, the channel rows, the banner and the settlement texts. The settlement note comes from
 * the static resources, not from the quota reply. The first test therefore loads the resources
 * before opening the screen, and the second clears them and makes them arrive after the quota
 * reply. The second test swaps RxJava's I/O scheduler for a single thread and puts it back in
 * finally, because the RxJava plugin hooks are global.
 */
package app.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.trade.R;
import com.galbevo.trade.ui.QuotaRateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppHarness;
import app.cache.AppCache;
import app.resource.AppResources;
import app.resource.StaticResourceLoader;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import stubserver.Merchant;

@RunWith(RobolectricTestRunner.class)
public class QuotaRateTest {

    /** Logs in a merchant whose POS is bound, with the merchant info loaded (the bind interceptor reads it). */
    static Merchant bound(String phone) throws Exception {
        Merchant merchant = AppHarness.login(phone);
        // This is set on the profile before awaitMerchant, so the loaded merchant info already
        // carries the binding.
        merchant.profile.addProperty("isBind", true);
        AppHarness.awaitMerchant();
        return merchant;
    }

    @Test
    public void quotasRatesChannelLimitsAndTheFilledSettlementNote() throws Exception {
        bound("13600003333");
        AppHarness.server.addBanner(500, "费率活动", "http://127.0.0.1/b");
        // the static resources, which the app loads at start; the screen reads the settlement note from them
        boolean[] loaded = {false};
        StaticResourceLoader.loadResources(resources -> loaded[0] = true);
        // Opening the screen before this flag flips would race the note against the resource load.
        AppHarness.await(() -> loaded[0]);
        ARouter.getInstance().build("/trade/quotaRate").navigation();
        QuotaRateActivity screen = AccountBookTest.open(QuotaRateActivity.class);
        AppHarness.await(() -> AppHarness.text(screen, R.id.tvNormalCreditRate).length() > 0);
        assertEquals("0.60%", AppHarness.text(screen, R.id.tvNormalCreditRate));
        assertEquals("0.55%", AppHarness.text(screen, R.id.tvDiscountCreditRate));
        // The debit rate carries its cap in brackets after the percentage.
        assertEquals("0.50%（25元封顶）", AppHarness.text(screen, R.id.tvNormalDebitRate));
        // Both limits show two decimals, with the day and month figures side by side.
        assertEquals("单日50000.00元 单月500000.00元", AppHarness.text(screen, R.id.tvScanQuotaAmount));
        assertEquals("外卡VISA刷卡", AppHarness.text(screen, R.id.tvOneType));
        assertEquals("5千", AppHarness.text(screen, R.id.tvOneSinglePay));
        assertEquals("5万", AppHarness.text(screen, R.id.tvOneDayPay));
        assertEquals("支付宝扫码", AppHarness.text(screen, R.id.tvScanOneType));
        String note = AppHarness.text(screen, R.id.tvSettleDescA);
        // The note is several lines joined by newlines; passing it as the message prints the
        // actual text on failure.
        assertTrue(note, note.startsWith("借记卡秒到3.00元/笔") && note.contains("\n云闪付秒到3.00元/笔"));
        assertEquals("结算说明", AppHarness.text(screen, R.id.tvSettleTitle));
        // The banner registered above is fetched asynchronously, so the test waits for it.
        AppHarness.await(() -> screen.findViewById(R.id.banner).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theSettlementTextsFollowResourcesThatArriveAfterTheQuotas() throws Exception {
        bound("13600003334");
        // The resources are emptied so the screen must fetch them itself, after its quota request.
        AppResources.companion.clear();
        // one I/O thread: the quota request, sent first, is answered before the resources are
        java.util.concurrent.ExecutorService io = java.util.concurrent.Executors.newSingleThreadExecutor();
        // From here on, every Schedulers.io() task runs on this one thread in the order it was
        // submitted.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(io));
        try {
            ARouter.getInstance().build("/trade/quotaRate").navigation();
            QuotaRateActivity screen = AccountBookTest.open(QuotaRateActivity.class);
            // An empty task queued last can finish only after everything queued before it on the
            // single thread.
            io.submit(() -> { }).get(10, java.util.concurrent.TimeUnit.SECONDS); // the screen's requests are answered
            // Replies are posted to the main looper, and idling it delivers them to the screen
            // before the asserts run.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("0.60%", AppHarness.text(screen, R.id.tvNormalCreditRate));
            assertEquals("结算说明", AppHarness.text(screen, R.id.tvSettleTitle));
            // This exact description appears only once the late-arriving resources have been
            // applied.
            assertEquals("工作日交易T+1到账，节假日顺延；单笔结算手续费以费率页面为准。", AppHarness.text(screen, R.id.tvSettleDesc));
            assertTrue(AppHarness.text(screen, R.id.tvSettleDescA).startsWith("借记卡秒到3.00元/笔"));
        } finally {
            // Passing null restores RxJava's default I/O scheduler for later tests, and shutdown
            // ends the executor's thread.
            RxJavaPlugins.setIoSchedulerHandler(null);
            io.shutdown();
        }
    }
}
