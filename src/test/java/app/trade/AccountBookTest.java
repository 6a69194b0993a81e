/*
 * Tests the monthly trade book reached by the /trade/accountBook route. Swipes recorded on the
 * stub server fill a list that loads ten rows per page, and rows open the trade detail. Taps show
 * the month's used quota, check for a bound device before quotas and rates, and pick another month
 * from a dialog. Helpers build the activity the app last asked to start, idle the main looper for
 * a second, and collect NumberPickers from a dialog. A second test checks that a failed load-more
 * is requested again by the next one.
 */
package app.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.trade.R;
import com.galbevo.trade.ui.AccountBookActivity;
import com.galbevo.trade.ui.TradeDetailActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.AppHarness;
import app.util.PreferenceUtils;
import stubserver.Merchant;

@RunWith(RobolectricTestRunner.class)
public class AccountBookTest {

    /** The activity the app last asked to start, shown (the refresh layout animates only when laid out). */
    static <T extends android.app.Activity> T open(Class<T> type) {
        // Fails unless the last requested start targets type. It then builds that activity from
        // the same intent, so its extras arrive.
        Intent intent = AppHarness.nextIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return org.robolectric.Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    static void settle() throws InterruptedException {
        // Advances the main looper clock one second, so posted and delayed work such as refresh
        // animations runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theMonthsSwipesPageByTenWithTheQuotaUsedAndTheRateScreenOnlyWhenBound() throws Exception {
        AppHarness.login("13600001111");
        String last = null;
        // Amounts run 10000, 20000 … 110000, and last holds the id of the newest swipe, 110000
        // shown as 1100.00.
        for (int i = 1; i <= 11; i++) last = AppHarness.server.swipe("13600001111", "SN1", i * 10000L, "6222020000001234", 300, false);
        ARouter.getInstance().build("/trade/accountBook").navigation();
        AccountBookActivity book = open(AccountBookActivity.class);
        RecyclerView list = book.findViewById(R.id.rvList);
        settle();
        // The first page holds ten rows, and the load-more below must add the eleventh.
        AppHarness.await(() -> list.getAdapter().getItemCount() == 10);
        ((SmartRefreshLayout) book.findViewById(R.id.refreshLayout)).autoLoadMore();
        settle();
        AppHarness.await(() -> list.getAdapter().getItemCount() == 11);
        // newest first: the last swipe (1100.00) heads the list; its row opens the detail with id and month
        list.measure(0, 0);
        // Rows exist as child views only after layout, so the list is measured and laid out before
        // reading row 0.
        list.layout(0, 0, 1080, 1920);
        List<String> first = AppHarness.texts(list.getChildAt(0));
        assertTrue(first.toString(), first.contains("1100.00"));
        list.getChildAt(0).performClick();
        Intent detail = AppHarness.nextIntent();
        assertEquals(TradeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(last, detail.getStringExtra("id"));
        // The month reaches the detail screen as a six-character string.
        assertEquals(6, detail.getStringExtra("time").length());

        // the quota popup: 6600.00 of the month's 500000.00 used
        book.findViewById(R.id.rlQuota).performClick();
        TextView used = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvMonthTrans);
        // Worked sum: 10000 × (1 + 2 + … + 11) = 10000 × 66 = 660000, shown as 6600.00.
        AppHarness.await(() -> "6600.00".equals(used.getText().toString()));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        // quotas and rates need a bound POS: the flag the merchant info carries
        book.findViewById(R.id.rlQuotaRate).performClick();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // no merchant loaded yet: the tap asks for it
        AppHarness.awaitMerchant();
        // With the merchant info loaded, the tap checks the bound-device flag. This new merchant
        // has no bound device, so a toast explains why.
        book.findViewById(R.id.rlQuotaRate).performClick();
        assertEquals("未绑定机具", ShadowToast.getTextOfLatestToast());

        // March 2021, the first month offered, has no trades
        book.findViewById(R.id.llTime).performClick();
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Pickers are collected depth-first in view order. Index 0 is used as the year and index 1
        // as the month.
        android.widget.NumberPicker year = firstOf(picker.getWindow().getDecorView(), 0), month = firstOf(picker.getWindow().getDecorView(), 1);
        year.setValue(2021);
        month.setValue(1);
        picker.findViewById(R.id.tv_finish).performClick();
        settle();
        // The chosen month has no trades, so the list empties and tvTime shows the new month.
        AppHarness.await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("2021-03", ((TextView) book.findViewById(R.id.tvTime)).getText().toString());
    }

    @Test
    public void aFailedLoadMoreIsAskedAgainByTheNext() throws Exception {
        AppHarness.login("13600001112");
        for (int i = 1; i <= 11; i++) AppHarness.server.swipe("13600001112", "SN1", i * 10000L, "6222020000001234", 300, false);
        ARouter.getInstance().build("/trade/accountBook").navigation();
        AccountBookActivity book = open(AccountBookActivity.class);
        RecyclerView list = book.findViewById(R.id.rvList);
        settle();
        AppHarness.await(() -> list.getAdapter().getItemCount() == 10);
        // Hands the harness the screen, its refresh layout, the endpoint to fail, the list and the
        // row count expected once a later load-more succeeds: 11.
        AppHarness.failThenLoadMore(book, book.findViewById(R.id.refreshLayout), "amount/tradeList", list, 11);
    }

    /** The index-th NumberPicker under view. */
    static android.widget.NumberPicker firstOf(android.view.View view, int index) {
        // found.get throws IndexOutOfBoundsException when the view holds fewer than index + 1
        // pickers.
        java.util.List<android.widget.NumberPicker> found = new java.util.ArrayList<>();
        collect(view, found);
        return found.get(index);
    }

    static void collect(android.view.View view, List<android.widget.NumberPicker> found) {
        // The walk is depth-first and stops at a NumberPicker, so views inside a picker are not
        // searched.
        if (view instanceof android.widget.NumberPicker) found.add((android.widget.NumberPicker) view);
        else if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), found);
    }
}
