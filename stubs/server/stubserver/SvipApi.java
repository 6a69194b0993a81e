/* Stand-in backend for tests and local runs: SVIP membership (the packages on sale, standard and SVIP rates, the merchants' SVIP orders). */
package stubserver;

import static java.time.format.DateTimeFormatter.BASIC_ISO_DATE;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Packages and rates are configuration, seeded at install. An order is created unpaid by vip/openVip; it is paid by
 * swiping a card of its price on the merchant's bound POS, outside the app (swiped).
 */
final class SvipApi {
    /** Order status: waiting for the card payment, paid, or cancelled. */
    static final int UNPAID = 100, PAID = 200, CANCELLED = 300;

    static final class Package {
        final String id, vipName;
        /** Fen. */
        final long vipPrice;
        /** How long a purchase makes the merchant SVIP. */
        final int days;

        Package(String id, String vipName, long vipPrice, int days) {
            this.id = id;
            this.vipName = vipName;
            this.vipPrice = vipPrice;
            this.days = days;
        }
    }

    /** Rates scaled by 10000 (6000 = 0.6%); the fixed fees of instant settlement and the debit cap in fen. */
    static final class Rates {
        final int credit, wxAli, cloud, debit;
        final long creditNowAmount, cloudNowAmount, debitTop;

        Rates(int credit, long creditNowAmount, int wxAli, int cloud, long cloudNowAmount, int debit, long debitTop) {
            this.credit = credit;
            this.creditNowAmount = creditNowAmount;
            this.wxAli = wxAli;
            this.cloud = cloud;
            this.cloudNowAmount = cloudNowAmount;
            this.debit = debit;
            this.debitTop = debitTop;
        }
    }

    static final class Order {
        final String id;
        final Package pkg;
        /** Fen. */
        final long amount;
        final int isAutoRenew;
        /** "yyyy-MM-dd HH:mm:ss". */
        final String createTime;
        int status = UNPAID;

        Order(String id, Package pkg, long amount, int isAutoRenew, String createTime) {
            this.id = id;
            this.pkg = pkg;
            this.amount = amount;
            this.isAutoRenew = isAutoRenew;
            this.createTime = createTime;
        }
    }

    final List<Package> packages = new ArrayList<>();
    static final Rates standard = new Rates(6000, 300, 3800, 3800, 300, 5000, 2500);
    static final Rates svip = new Rates(5500, 0, 3000, 3000, 0, 4500, 2000);
    /** Each merchant's orders, oldest first. */
    final Map<Merchant, List<Order>> orders = new HashMap<>();
    private int orderSeq;

    private SvipApi() {
        packages.add(new Package("1", "SVIP·30天", 9900, 30));
        packages.add(new Package("2", "SVIP·90天", 26800, 90));
        packages.add(new Package("3", "SVIP·365天", 99800, 365));
    }

    static SvipApi install(StubServer s, Store st) {
        SvipApi api = new SvipApi();

        s.onSession("vip/vipList", call -> {
            JsonArray list = new JsonArray();
            for (Package p : api.packages) {
                JsonObject o = new JsonObject();
                o.addProperty("id", p.id);
                o.addProperty("vipName", p.vipName);
                o.addProperty("vipPrice", p.vipPrice);
                list.add(o);
            }
            return list;
        });

        // The app's RateBean: standard ("plain") against SVIP rates.
        s.onSession("vip/rateComparison", call -> {
            JsonObject r = new JsonObject();
            r.addProperty("plainNormalCreditRate", api.standard.credit);
            r.addProperty("plainDebitCreditNowAmount", api.standard.creditNowAmount);
            r.addProperty("plainNormalCloudRate", api.standard.cloud);
            r.addProperty("plainNormalCloudAmount", api.standard.cloudNowAmount);
            r.addProperty("vipNormalCreditRate", api.svip.credit);
            r.addProperty("vipDebitCreditNowAmount", api.svip.creditNowAmount);
            r.addProperty("vipNormalCloudRate", api.svip.cloud);
            r.addProperty("vipNormalCloudNowAmount", api.svip.cloudNowAmount);
            return r;
        });

        // The app's SvipRateBean for package vipId: {rateConfig: standard ("normal") and SVIP ("discount") rates}.
        s.onSession("vip/vipRate", call -> {
            api.pkg(call.need("vipId"));
            JsonObject c = new JsonObject();
            c.addProperty("normalCreditRate", api.standard.credit);
            c.addProperty("discountCreditRate", api.svip.credit);
            c.addProperty("normalWxAliRate", api.standard.wxAli);
            c.addProperty("discountWxAliRate", api.svip.wxAli);
            c.addProperty("normalCloudRate", api.standard.cloud);
            c.addProperty("discountCloudRate", api.svip.cloud);
            c.addProperty("normalDebitRate", api.standard.debit);
            c.addProperty("discountDebitRate", api.svip.debit);
            c.addProperty("normalTop", api.standard.debitTop);
            c.addProperty("discountTop", api.svip.debitTop);
            JsonObject r = new JsonObject();
            r.add("rateConfig", c);
            return r;
        });

        // Records an unpaid order of package vipConfigId for amount (its price, in fen); one unpaid order at a time.
        s.onSession("vip/openVip", call -> {
            Package p = api.pkg(call.need("vipConfigId"));
            long amount;
            try {
                amount = Long.parseLong(call.need("amount").trim());
            } catch (NumberFormatException e) {
                throw new ApiError(1000, "参数错误：amount");
            }
            if (amount != p.vipPrice) throw new ApiError(3002, "订单金额与套餐价格不符");
            String autoRenew = call.str("isAutoRenew");
            int isAutoRenew = "1".equals(autoRenew) ? 1 : 0;
            List<Order> mine = api.orders.get(call.merchant);
            if (mine == null) api.orders.put(call.merchant, mine = new ArrayList<>());
            for (Order o : mine) if (o.status == UNPAID) throw new ApiError(3003, "您有待支付的SVIP订单，请支付或取消后再开通");
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            mine.add(new Order(String.format("SV%08d", ++api.orderSeq), p, amount, isAutoRenew, time));
            return null;
        });

        // The app's PagingBean of SvipOrderBean, newest first.
        s.onSession("vip/openVipRecord", call -> {
            List<JsonObject> list = new ArrayList<>();
            for (Order o : api.orders.getOrDefault(call.merchant, new ArrayList<>())) {
                JsonObject j = new JsonObject();
                j.addProperty("id", o.id);
                j.addProperty("vipName", o.pkg.vipName);
                j.addProperty("amount", o.amount);
                j.addProperty("status", o.status);
                j.addProperty("createTime", o.createTime);
                list.add(0, j);
            }
            return call.page(list);
        });

        // Cancels the merchant's unpaid order.
        s.onSession("vip/cancelOrder", call -> {
            for (Order o : api.orders.getOrDefault(call.merchant, new ArrayList<>())) {
                if (o.status == UNPAID) {
                    o.status = CANCELLED;
                    return null;
                }
            }
            throw new ApiError(3004, "没有待支付的订单");
        });
        return api;
    }

    /**
     * A card swipe of amount fen on the merchant's bound POS: pays the merchant's unpaid order of that price, which makes
     * the merchant SVIP for its package's days, counted on from the end of a membership still running.
     */
    void swiped(Merchant m, long amount) {
        for (Order o : orders.getOrDefault(m, new ArrayList<>())) {
            if (o.status == UNPAID && o.amount == amount) {
                o.status = PAID;
                LocalDate today = LocalDate.now();
                String until = Call.text(m.profile, "vipValidityPeriod");
                LocalDate end = until == null || until.isEmpty() ? today : LocalDate.parse(until, BASIC_ISO_DATE);
                m.profile.addProperty("vipValidityPeriod", (end.isAfter(today) ? end : today).plusDays(o.pkg.days).format(BASIC_ISO_DATE));
                m.profile.addProperty("isSuperVip", true);
                m.profile.addProperty("isHistoryOpenVip", true);
                return;
            }
        }
    }

    /** The package of id, else ApiError 3001 "套餐不存在". */
    Package pkg(String id) throws ApiError {
        for (Package p : packages) if (p.id.equals(id)) return p;
        throw new ApiError(3001, "套餐不存在");
    }
}
