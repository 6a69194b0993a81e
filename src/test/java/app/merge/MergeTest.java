/*
 * Robolectric tests of the settlement merge screens: the merge summary, entry records by month,
 * one record's orders, and retrying a failed load-more. Each test logs in and seeds settled trades
 * and merges on the stub server, holding the lock on its store. It then drives the screens and
 * checks list counts, amounts and the intents they start. The lists show 10 rows first, and one
 * load-more brings them to the full count of 11 or 12. collect walks a dialog's view tree to find
 * the year and month wheels.
 */
package app.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.galbevo.rtjb.R;
import com.galbevo.rtjb.ui.main.MainActivity;
import com.galbevo.rtjb.ui.merge.EntryRecordActivity;
import com.galbevo.rtjb.ui.merge.MergeAccountActivity;
import com.galbevo.rtjb.ui.merge.RecordInfoActivity;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

import app.AppHarness;
import app.cache.AppCache;
import stubserver.Merchant;
import stubserver.MergeApi;

@RunWith(RobolectricTestRunner.class)
public class MergeTest {

    @Test
    public void theMineTabOpensTheMergeAndTheOrderPopupMergesTheWaitingTrades() throws Exception {
        Merchant merchant = AppHarness.login("13800120001");
        // Holding the store's lock keeps the seeding from interleaving with requests the server
        // handles while the app runs.
        synchronized (AppHarness.server.store()) {
            // Amounts are in cents: 1000 + 2550 = 3550, which the screen shows as "35.50".
            MergeApi.settle(merchant, 1000);
            MergeApi.settle(merchant, 2550);
            // isSettleEntryOpen on the profile is what makes the merge entry show on the mine tab.
            merchant.profile.addProperty("isSettleEntryOpen", true);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.rlMy).performClick();
        // The merge row may not exist until the mine tab's view is in place, so the wait checks
        // for null before isShown.
        AppHarness.await(() -> main.findViewById(R.id.llMergeInfo) != null && main.findViewById(R.id.llMergeInfo).isShown());
        main.findViewById(R.id.llMergeInfo).performClick();
        MergeAccountActivity screen = AppHarness.startNext(MergeAccountActivity.class);
        // The waiting list holds one row for each of the two settled trades.
        AppHarness.await(() -> "35.50".equals(AppHarness.text(screen, R.id.tvSettleAmount))
                && ((LinearLayout) screen.findViewById(R.id.llAddView)).getChildCount() == 2);

        screen.findViewById(R.id.tvShowMerge).performClick();
        AppHarness.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvMergeCount) != null);
        android.view.View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup counts both trades. Submitting merges them, which empties the settle amount to
        // 0.00.
        assertEquals("共2笔", ((TextView) popup.findViewById(R.id.tvMergeCount)).getText().toString());
        popup.findViewById(R.id.tvMergeSubmit).performClick();
        AppHarness.await(() -> "0.00".equals(AppHarness.text(screen, R.id.tvSettleAmount)));
        synchronized (AppHarness.server.store()) {
            assertEquals(1, merchant.entryRecords.size());
            // The two trades become one entry record of 3550 cents.
            assertEquals(3550, merchant.entryRecords.get(0).get("amount").getAsLong());
        }
    }

    @Test
    public void entryRecordsPageByMonthLoadMoreUpToTheTotalAndOpenARecord() throws Exception {
        Merchant merchant = AppHarness.login("13800120002");
        JsonObject newest = null;
        synchronized (AppHarness.server.store()) {
            // Eleven settle-and-merge rounds, with amounts 100 to 110 cents, give eleven entry
            // records. newest ends as the last one merged.
            for (int i = 0; i < 11; i++) {
                MergeApi.settle(merchant, 100 + i);
                newest = MergeApi.merge(merchant);
            }
        }
        MergeAccountActivity merge = Robolectric.buildActivity(MergeAccountActivity.class).setup().get();
        merge.findViewById(R.id.tvRightTxt).performClick();
        EntryRecordActivity screen = AppHarness.startNext(EntryRecordActivity.class);
        RecyclerView list = screen.findViewById(R.id.rvList);
        // Idling for a second lets the delayed work of the first load run before the list is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHarness.await(() -> list.getAdapter().getItemCount() == 10);
        SmartRefreshLayout refresh = screen.findViewById(R.id.refreshLayout);
        // autoLoadMore requests the next page, which brings in the eleventh record.
        refresh.autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHarness.await(() -> list.getAdapter().getItemCount() == 11);

        // The newest record is at position 0, and its drawOrderNo must be passed as the id extra.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent record = AppHarness.nextIntent();
        assertEquals(newest.get("drawOrderNo").getAsString(), record.getStringExtra("id"));

        // an earlier month has no records
        screen.findViewById(R.id.tvRecordTime).performClick();
        android.view.ViewGroup picker = (android.view.ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Calendar earlier = Calendar.getInstance();
        // The picker is moved to the previous month, which holds no records.
        earlier.add(Calendar.MONTH, -1);
        java.util.List<NumberPicker> wheels = new java.util.ArrayList<>();
        collect(picker, wheels);
        wheels.get(0).setValue(earlier.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so 1 is added for the wheel; for example, March is 2 in
        // Calendar and 3 on the wheel.
        wheels.get(1).setValue(earlier.get(Calendar.MONTH) + 1);
        picker.findViewById(R.id.tvConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHarness.await(() -> list.getAdapter().getItemCount() == 0);
        // The header must show the chosen month as yyyy年MM月, with a two-digit month.
        assertEquals(new java.text.SimpleDateFormat("yyyy年MM月").format(earlier.getTime()), AppHarness.text(screen, R.id.tvTime));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRecordListsItsOrdersWithCountAndTotalAndOpensTheTradeDetail() throws Exception {
        Merchant merchant = AppHarness.login("13800120003");
        JsonObject record;
        synchronized (AppHarness.server.store()) {
            // Twelve trades of 100 cents merge into one record, whose header reads 12 trades
            // totalling 12.00.
            for (int i = 0; i < 12; i++) MergeApi.settle(merchant, 100);
            record = MergeApi.merge(merchant);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordInfoActivity.class)
                .putExtra("id", record.get("drawOrderNo").getAsString());
        RecordInfoActivity screen = Robolectric.buildActivity(RecordInfoActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvList);
        AppHarness.await(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("共12笔,合计金额：12.00", AppHarness.text(screen, R.id.tvNumber));
        ((SmartRefreshLayout) screen.findViewById(R.id.refreshLayout)).autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHarness.await(() -> list.getAdapter().getItemCount() == 12);

        // the trade detail belongs to the trades screens: its route stands in for it here
        java.lang.reflect.Field routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes");
        routes.setAccessible(true);
        ((java.util.Map<String, RouteMeta>) routes.get(null)).put("/trade/tradeDetail",
                RouteMeta.build(RouteType.ACTIVITY, android.app.Activity.class, "/trade/tradeDetail", "trade", 0, 0));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = AppHarness.nextIntent();
        JsonObject order = record.getAsJsonArray("orders").get(0).getAsJsonObject();
        // The first order's transId goes out as id and its month as time.
        assertEquals(order.get("transId").getAsString(), detail.getStringExtra("id"));
        assertEquals(order.get("month").getAsString(), detail.getStringExtra("time"));
    }

    @Test
    public void aFailedLoadMoreOfTheEntryRecordsOrOfARecordsOrdersIsAskedAgainByTheNext() throws Exception {
        Merchant merchant = AppHarness.login("13800120004");
        JsonObject record;
        synchronized (AppHarness.server.store()) {
            for (int i = 0; i < 11; i++) {
                MergeApi.settle(merchant, 100 + i);
                MergeApi.merge(merchant);
            }
            // Besides eleven single-trade records, a twelfth record holds twelve trades. That
            // gives 12 entry records and 12 orders in the last record, the target count for each
            // retried load-more.
            for (int i = 0; i < 12; i++) MergeApi.settle(merchant, 100);
            record = MergeApi.merge(merchant);
        }
        EntryRecordActivity entries = Robolectric.buildActivity(EntryRecordActivity.class).setup().get();
        RecyclerView entryList = entries.findViewById(R.id.rvList);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHarness.await(() -> entryList.getAdapter().getItemCount() == 10);
        // The entry list starts at 10 rows. failThenLoadMore makes a load-more against the entry
        // path fail, then expects the next attempt to fill the list to 12.
        AppHarness.failThenLoadMore(entries, entries.findViewById(R.id.refreshLayout), "entry/settleEntry", entryList, 12);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordInfoActivity.class)
                .putExtra("id", record.get("drawOrderNo").getAsString());
        RecordInfoActivity orders = Robolectric.buildActivity(RecordInfoActivity.class, intent).setup().get();
        RecyclerView orderList = orders.findViewById(R.id.rvList);
        AppHarness.await(() -> orderList.getAdapter().getItemCount() == 10);
        // The same retry check for the orders of the twelve-trade record, against its own path.
        AppHarness.failThenLoadMore(orders, orders.findViewById(R.id.refreshLayout), "entry/transEntry", orderList, 12);
    }

    /**
     * A depth-first walk in child order, so the wheels are added in layout order. The test relies
     * on that order, setting year on the first wheel and month on the second.
     */
    private static void collect(android.view.ViewGroup group, java.util.List<NumberPicker> wheels) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof NumberPicker) wheels.add((NumberPicker) group.getChildAt(i));
            else if (group.getChildAt(i) instanceof android.view.ViewGroup) collect((android.view.ViewGroup) group.getChildAt(i), wheels);
        }
    }
}
