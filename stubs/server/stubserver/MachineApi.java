/* Stand-in backend for tests and local runs: POS devices in stock, bound per merchant, their will check and the device reward. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Devices are put in stock by the operator (StubServer.addDevice), possibly pre-bound to one merchant; a merchant binds
 * a free one by SN and may change it for another. The device reward: once the merchant opens it, the device's
 * successful trades within STATISTICS_DAY days count towards REACH_AMOUNT; reaching it issues a coupon of COUPON_DAY days.
 */
final class MachineApi {
    static final long REACH_AMOUNT = 1_000_000;
    static final int STATISTICS_DAY = 30, COUPON_DAY = 90;
    /** The device's service fee in fen, charged on activation. */
    static final long SERVICE_FEE = 9_900;

    static final class Device {
        String sn, typeName;
        int type;
        /** Bound after the merchant's will check (signature) instead of the face check. */
        boolean will;
        Merchant preBoundTo, boundTo;
        /** yyyyMMddHHmmss of binding. */
        String bindTime;
    }

    final Map<String, Device> devices = new LinkedHashMap<>();
    /** Merchant → when the device reward was opened (ms). */
    final Map<Merchant, Long> activated = new HashMap<>();
    private final TradeApi trade;

    private MachineApi(TradeApi trade) {
        this.trade = trade;
    }

    static MachineApi install(StubServer s, TradeApi trade) {
        MachineApi api = new MachineApi(trade);

        s.onSession("pos/list", call -> {
            JsonArray list = new JsonArray();
            for (Device d : api.bound(call.merchant)) list.add(api.posInfo(d));
            return list;
        });

        s.onSession("merchant/queryPreBind", call -> {
            JsonObject r = new JsonObject();
            r.addProperty("lockSn", "");
            for (Device d : api.devices.values())
                if (d.preBoundTo == call.merchant && d.boundTo == null) r.addProperty("lockSn", d.sn);
            return r;
        });

        s.onSession("pos/willFace", call -> {
            Device d = api.free(call.merchant, call.need("sn"));
            JsonObject r = new JsonObject();
            r.addProperty("isWill", d.will);
            r.add("biometricsFlag", AccountApi.detail(call.merchant).get("biometricsFlag"));
            r.addProperty("richText", "<p>本人承诺设备" + d.sn + "仅用于本人真实经营收款，不出租、出借或转让他人使用。</p>");
            JsonObject sysVo = new JsonObject();
            sysVo.addProperty("activeId", "A" + d.type);
            r.add("sysVo", sysVo);
            return r;
        });

        s.onSession("pos/bindSn", call -> {
            Device d = api.free(call.merchant, call.need("sn"));
            api.bind(call.merchant, d);
            JsonObject r = new JsonObject();
            r.addProperty("tips", "设备" + d.sn + "（" + d.typeName + "）绑定成功");
            return r;
        });

        s.onSession("pos/changeBindSn", call -> {
            Device old = api.devices.get(call.need("oldSn"));
            if (old == null || old.boundTo != call.merchant) throw new ApiError(5002, "原设备未绑定在本商户");
            Device d = api.free(call.merchant, call.need("newSn"));
            old.boundTo = null;
            api.bind(call.merchant, d);
            return null;
        });

        // One row a bound device: achieved once its trades since the reward opened reach REACH_AMOUNT.
        s.onSession("pos/actList", call -> {
            JsonArray list = new JsonArray();
            for (Device d : api.bound(call.merchant)) {
                JsonObject o = new JsonObject();
                o.addProperty("posId", d.sn);
                o.addProperty("isAchieve", api.reachedAt(call.merchant, d) != null);
                list.add(o);
            }
            return list;
        });

        s.onSession("pos/rewardInfo", call -> {
            Device d = api.device(call.merchant);
            JsonObject r = new JsonObject();
            r.addProperty("dealAmount", api.amount(call.merchant, d, 0));
            r.addProperty("totalReward", api.reachedAt(call.merchant, d) != null ? SERVICE_FEE : 0);
            r.addProperty("merchantNo", call.merchant.merchantCode);
            r.add("deviceType", AccountApi.commonEnum(d.type, d.typeName));
            r.addProperty("sn", d.sn);
            r.addProperty("service", SERVICE_FEE);
            r.addProperty("activeTime", Long.parseLong(d.bindTime));
            r.addProperty("firstActiveTime", d.bindTime.substring(0, 8));
            r.addProperty("rewardRemark", "");
            r.addProperty("isActive", true);
            return r;
        });

        // Status 100 not opened, 300 counting, 200 reached (coupon issued), 600 ended unreached.
        s.onSession("pos/couponInfo", call -> {
            Device d = api.device(call.merchant);
            Long opened = api.activated.get(call.merchant);
            long amount = opened == null ? 0 : api.amount(call.merchant, d, opened);
            String reached = api.reachedAt(call.merchant, d);
            long deadline = opened == null ? System.currentTimeMillis() + STATISTICS_DAY * 86_400_000L : opened + STATISTICS_DAY * 86_400_000L;
            JsonObject r = new JsonObject();
            r.addProperty("coupon_status", opened == null ? 100 : reached != null ? 200 : System.currentTimeMillis() > deadline ? 600 : 300);
            r.addProperty("reachAmount", REACH_AMOUNT);
            r.addProperty("amount", amount);
            r.addProperty("statisticsDay", String.valueOf(STATISTICS_DAY));
            r.addProperty("couponDay", String.valueOf(COUPON_DAY));
            r.addProperty("couponStartTime", opened == null ? 0 : Integer.parseInt(day(opened)));
            r.addProperty("couponEndTime", reached == null ? "" : api.couponEnd(reached));
            r.addProperty("deadline_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(deadline)));
            r.addProperty("showFlag", true);
            r.addProperty("showRecord", reached != null);
            return r;
        });

        s.onSession("pos/activate", call -> {
            api.device(call.merchant);
            if (api.activated.containsKey(call.merchant)) throw new ApiError(5003, "活动已开通");
            api.activated.put(call.merchant, System.currentTimeMillis());
            return null;
        });

        s.onSession("pos/collectionRecords", call -> {
            List<JsonObject> records = new ArrayList<>();
            for (Device d : api.bound(call.merchant)) {
                String reached = api.reachedAt(call.merchant, d);
                if (reached == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("receiveTime", reached);
                o.addProperty("couponName", d.typeName + "SVIP体验券");
                o.addProperty("couponStartTime", reached.substring(0, 10));
                o.addProperty("couponEndTime", api.couponEnd(reached));
                o.addProperty("couponDay", String.valueOf(COUPON_DAY));
                records.add(o);
            }
            return call.page(records);
        });

        // The questions an operator keeps in the reference table "faq", by faqType.id.
        s.onSession("faq/list", call -> {
            int faqType = call.intParam("faqType", null);
            JsonArray list = new JsonArray();
            for (JsonObject q : s.store().tables.getOrDefault("faq", new ArrayList<>()))
                if (q.getAsJsonObject("faqType").get("id").getAsInt() == faqType) list.add(q);
            return list;
        });
        return api;
    }

    List<Device> bound(Merchant m) {
        List<Device> list = new ArrayList<>();
        for (Device d : devices.values()) if (d.boundTo == m) list.add(d);
        return list;
    }

    /** The merchant's first bound device. */
    Device device(Merchant m) throws ApiError {
        List<Device> list = bound(m);
        if (list.isEmpty()) throw new ApiError(5004, "未绑定设备");
        return list.get(0);
    }

    /** A device in stock that m may bind: not bound, and not pre-bound to someone else. */
    Device free(Merchant m, String sn) throws ApiError {
        Device d = devices.get(sn);
        if (d == null) throw new ApiError(5001, "设备不存在，请核对SN号");
        if (d.boundTo != null || (d.preBoundTo != null && d.preBoundTo != m)) throw new ApiError(5005, "该设备已被绑定");
        return d;
    }

    void bind(Merchant m, Device d) {
        d.boundTo = m;
        d.bindTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        m.profile.addProperty("isBind", true);
    }

    /** The device's successful trades for m since the time from (ms), in fen. */
    long amount(Merchant m, Device d, long from) {
        long sum = 0;
        for (TradeApi.Trade t : trade.trades(m))
            if (d.sn.equals(t.terminal) && t.success() && t.time >= Long.parseLong(second(from))) sum += t.amount;
        return sum;
    }

    /** yyyy-MM-dd HH:mm:ss of the trade that took the device's count since opening to REACH_AMOUNT, or null. */
    String reachedAt(Merchant m, Device d) {
        Long opened = activated.get(m);
        if (opened == null) return null;
        long sum = 0;
        for (TradeApi.Trade t : trade.trades(m)) {
            if (!d.sn.equals(t.terminal) || !t.success() || t.time < Long.parseLong(second(opened))) continue;
            sum += t.amount;
            if (sum >= REACH_AMOUNT)
                return LocalDateTime.parse(String.valueOf(t.time), DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                        .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        }
        return null;
    }

    String couponEnd(String reached) {
        return LocalDate.parse(reached.substring(0, 10)).plusDays(COUPON_DAY).toString();
    }

    JsonObject posInfo(Device d) {
        JsonObject o = new JsonObject();
        o.addProperty("sn", d.sn);
        o.add("deviceType", AccountApi.commonEnum(d.type, d.typeName));
        return o;
    }

    static String day(long ms) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(ms));
    }

    static String second(long ms) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(ms));
    }
}
