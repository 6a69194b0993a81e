/* Stand-in backend for tests and local runs: merged settlement entry (the settled trades waiting to be merged, the merge, the entry records). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A settled trade waits in Merchant.entryOrders until the merchant merges them all into one entry record. */
public final class MergeApi {
    private static int seq;

    private MergeApi() {}

    static void install(StubServer s, Store st) {
        st.putResource("descList", "APP_SETTLE_ENTRY_DESC", "合并入账说明",
                "多笔结算可合并为一笔入账到结算卡|合并后的入账可在入账记录中按月查看", "合并入账说明");

        s.onSession("entry/settleEntryHome", call -> {
            JsonObject r = new JsonObject();
            r.addProperty("settleAmount", total(call.merchant.entryOrders));
            return r;
        });

        // The app's MergeBase: the waiting trades, or those of record drawOrderNo, with their count and total.
        s.onSession("entry/transEntry", call -> {
            String drawOrderNo = call.str("drawOrderNo");
            List<JsonObject> orders = call.merchant.entryOrders;
            if (drawOrderNo != null && !drawOrderNo.isEmpty()) orders = list(record(call.merchant, drawOrderNo).getAsJsonArray("orders"));
            JsonObject sum = new JsonObject();
            sum.addProperty("amount", total(orders));
            sum.addProperty("settleAmount", total(orders));
            sum.addProperty("count", orders.size());
            JsonObject r = new JsonObject();
            r.add("sum", sum);
            r.add("vos", call.page(orders));
            return r;
        });

        s.onSession("entry/entryCash", call -> {
            if (call.merchant.entryOrders.isEmpty()) throw new ApiError(5001, "没有可合并的订单");
            merge(call.merchant);
            return Endpoint.reply("合并入账成功", null);
        });

        // The app's PagingBean of EntryRecordBean for month (yyyyMM), newest first.
        s.onSession("entry/settleEntry", call -> {
            String month = call.need("month");
            List<JsonObject> records = new ArrayList<>();
            for (JsonObject r : call.merchant.entryRecords) if (month.equals(Call.text(r, "month"))) records.add(r);
            return call.page(records);
        });
    }

    /** What settlement does with a trade of m: amount (fen) waits to be merged. Hold the store's lock. */
    public static JsonObject settle(Merchant m, long amount) {
        Date now = new Date();
        JsonObject o = new JsonObject();
        o.addProperty("transId", String.format("T%08d", ++seq));
        o.addProperty("month", new SimpleDateFormat("yyyyMM").format(now));
        o.addProperty("amount", amount);
        o.addProperty("transTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        m.entryOrders.add(o);
        return o;
    }

    /** Moves all of m's waiting trades into a new entry record of this month. Hold the store's lock. */
    public static JsonObject merge(Merchant m) {
        Date now = new Date();
        JsonArray orders = new JsonArray();
        for (JsonObject o : m.entryOrders) orders.add(o);
        JsonObject r = new JsonObject();
        r.addProperty("drawOrderNo", String.format("E%08d", ++seq));
        r.addProperty("amount", total(m.entryOrders));
        r.addProperty("count", m.entryOrders.size());
        r.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        r.addProperty("month", new SimpleDateFormat("yyyyMM").format(now));
        r.add("orders", orders);
        m.entryOrders.clear();
        m.entryRecords.add(0, r);
        return r;
    }

    static JsonObject record(Merchant m, String drawOrderNo) throws ApiError {
        for (JsonObject r : m.entryRecords) if (drawOrderNo.equals(Call.text(r, "drawOrderNo"))) return r;
        throw new ApiError(5002, "入账记录不存在");
    }

    static List<JsonObject> list(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    static long total(List<JsonObject> orders) {
        long t = 0;
        for (JsonObject o : orders) t += o.get("amount").getAsLong();
        return t;
    }
}
