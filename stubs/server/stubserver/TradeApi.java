/* Stand-in backend for tests and local runs: the merchants' card trades (from POS swipes), quotas, receipts, signatures and banners. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Trades come from the POS machine (StubServer.swipe), not from the app. A trade that needs the card holder's
 * signature stays 200 (交易中) until the app uploads it; then it is 300 (交易成功) and settled at the standard rate.
 */
final class TradeApi {
    /** Channel ids the POS reports; 100 and 200 are foreign cards, which get a receipt. */
    static final Map<Integer, String> CHANNELS = new HashMap<>();
    /** Card quotas in fen: per day and per month. */
    static final long DAY_QUOTA = 5_000_000, MONTH_QUOTA = 50_000_000;
    /** Standard card rate scaled by 10000 (6000 = 0.6%). */
    static final int RATE = 6000;
    /** The channel of trades paid to the merchant's Alipay QR code. */
    static final int QR_CHANNEL = 400;

    static {
        CHANNELS.put(100, "外卡VISA");
        CHANNELS.put(200, "外卡MasterCard");
        CHANNELS.put(300, "银联刷卡");
        CHANNELS.put(QR_CHANNEL, "支付宝");
    }

    static final class Trade {
        String id, orderNo, cardNum, terminal;
        long amount, fee;
        int channel;
        /** yyyyMMddHHmmss. */
        long time;
        boolean needSign, signed;

        boolean success() {
            return !needSign || signed;
        }
    }

    /** An Alipay QR order: 300 交易中 until the payer pays (100, with its trade) or the payment fails (200). */
    static final class QrOrder {
        Merchant merchant;
        String outTradeNo, payOrderTime, payMsg = "";
        long amount;
        int status = 300;
        Trade trade;
    }

    final Map<Merchant, List<Trade>> trades = new HashMap<>();
    final Map<String, QrOrder> qrOrders = new HashMap<>();
    /** functionType → banners {guideLinkUrl, isNeedTopTransparent, headline}. */
    final Map<Integer, JsonArray> banners = new HashMap<>();
    private int tradeSeq, qrSeq;

    static TradeApi install(StubServer s, Store st) {
        TradeApi api = new TradeApi();

        // The PagingBean of the month's trades (month yyyyMM), newest first.
        s.onSession("amount/tradeList", call -> {
            String month = call.need("month");
            List<JsonObject> list = new ArrayList<>();
            for (Trade t : api.trades(call.merchant))
                if (String.valueOf(t.time).startsWith(month)) list.add(0, api.info(t));
            return call.page(list);
        });

        // Used card and QR quota today and this month against the quotas.
        s.onSession("amount/quotaAmount", call -> {
            String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
            long[] used = new long[4];
            for (Trade t : api.trades(call.merchant)) {
                if (!t.success()) continue;
                int scan = t.channel == QR_CHANNEL ? 2 : 0;
                if (String.valueOf(t.time).startsWith(today.substring(0, 6))) used[scan] += t.amount;
                if (String.valueOf(t.time).startsWith(today)) used[scan + 1] += t.amount;
            }
            JsonObject r = new JsonObject();
            quota(r, "month", used[0], MONTH_QUOTA);
            quota(r, "today", used[1], DAY_QUOTA);
            quota(r, "scanMonth", used[2], MONTH_QUOTA);
            quota(r, "scanToday", used[3], DAY_QUOTA);
            return r;
        });

        s.onSession("amount/tradeDetail", call -> api.detail(call.merchant, api.trade(call.merchant, call.need("id"))));

        // The receipt of a successful foreign-card trade, kept as a page under files/.
        s.onSession("amount/tradeTicket", call -> {
            String orderNo = call.need("orderNo");
            Trade t = api.byOrderNo(call.merchant, orderNo);
            if (!t.success() || t.channel > 200) throw new ApiError(4002, "该交易没有外卡凭条");
            String path = "files/" + call.merchant.merchantId + "/ticket-" + orderNo + ".html";
            st.files.put(path, ("<html><body><p>" + CHANNELS.get(t.channel) + "</p><p>" + orderNo + "</p><p>"
                    + t.amount + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            JsonObject r = new JsonObject();
            r.addProperty("merTradeTicketUrl", s.baseUrl() + path);
            return r;
        });

        // The card holder's signature for the trade of order number "id": kept, and the trade succeeds.
        s.onSession("amount/write/merTradeSign", call -> {
            Trade t = api.byOrderNo(call.merchant, call.need("id"));
            if (!t.needSign || t.signed) throw new ApiError(4003, "该交易无需签名");
            AuthApi.keep(s, st, call);
            t.signed = true;
            return null;
        });

        st.putResource("descList", "APP_SETTLE_DESC_A", "秒到说明",
                "借记卡秒到{{debitNowAmount}}元/笔，贷记卡秒到{{creditNowAmount}}元/笔\\n云闪付秒到{{quickQrcodeNowAmount}}元/笔，微信支付宝秒到{{wxAliNowAmount}}元/笔", "秒到说明");

        // Quotas (fen), the standard ("normal") and SVIP ("discount") rates, the merchant's instant-settlement fees
        // (at the SVIP rates for an SVIP merchant) and the limits of each card channel and of QR collection.
        s.onSession("amount/quotaRate", call -> {
            JsonObject c = new JsonObject();
            for (String k : new String[]{"creditDayQuota", "debitDayQuota", "zfbDayQuota", "payCardDayQuota", "scanDayQuota"})
                c.addProperty(k, DAY_QUOTA);
            for (String k : new String[]{"transMonthQuota", "payCardMonthQuota", "scanMonthQuota"}) c.addProperty(k, MONTH_QUOTA);
            SvipApi.Rates n = SvipApi.standard, d = SvipApi.svip;
            long[] rates = {n.debit, d.debit, n.debitTop, d.debitTop, n.credit, d.credit, n.cloud, d.cloud, n.wxAli, d.wxAli};
            String[] keys = {"normalDebitRate", "discountDebitRate", "normalTop", "discountTop", "normalCreditRate",
                    "discountCreditRate", "normalCloudRate", "discountCloudRate", "normalWxAliRate", "discountWxAliRate"};
            for (int i = 0; i < keys.length; i++) c.addProperty(keys[i], rates[i]);
            JsonElement superVip = AccountApi.detail(call.merchant).get("isSuperVip");
            SvipApi.Rates mine = superVip.getAsBoolean() ? d : n;
            c.addProperty("debitNowAmount", mine.creditNowAmount);
            c.addProperty("creditNowAmount", mine.creditNowAmount);
            c.addProperty("quickQrcodeNowAmount", mine.cloudNowAmount);
            c.addProperty("wxAliNowAmount", mine.cloudNowAmount);
            JsonObject r = new JsonObject();
            r.add("rateConfig", c);
            JsonArray trans = new JsonArray(), scan = new JsonArray();
            for (Map.Entry<Integer, String> e : CHANNELS.entrySet())
                if (e.getKey() != QR_CHANNEL) trans.add(limits(e.getValue(), "刷卡"));
            scan.add(limits("支付宝", "扫码"));
            r.add("transCollect", trans);
            r.add("scanCollect", scan);
            return r;
        });

        // An Alipay QR order of amount fen; its code opens a page of the order under files/.
        s.onSession("pay/createPayQrCode", call -> {
            if (call.intParam("payType", null) != 100) throw new ApiError(4004, "不支持的支付方式");
            long amount;
            try {
                amount = Long.parseLong(call.need("amount").trim());
            } catch (NumberFormatException e) {
                throw new ApiError(1000, "参数错误：amount");
            }
            if (amount <= 0) throw new ApiError(1000, "参数错误：amount");
            QrOrder o = new QrOrder();
            o.merchant = call.merchant;
            o.amount = amount;
            o.outTradeNo = String.format("Q%010d", ++api.qrSeq);
            o.payOrderTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            api.qrOrders.put(o.outTradeNo, o);
            String path = "files/" + call.merchant.merchantId + "/qr-" + o.outTradeNo + ".html";
            st.files.put(path, ("<html><body><p>" + o.outTradeNo + "</p><p>" + amount + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            JsonObject r = new JsonObject();
            r.addProperty("payQrCodeUrl", s.baseUrl() + path);
            r.addProperty("outTradeNo", o.outTradeNo);
            r.addProperty("payOrderTime", o.payOrderTime);
            return r;
        });

        // The merchant's QR order outTradeNo of month tradeDate (yyyyMM).
        s.onSession("pay/queryOrder", call -> {
            QrOrder o = api.qrOrders.get(call.need("outTradeNo"));
            if (o == null || o.merchant != call.merchant || !o.payOrderTime.startsWith(call.need("tradeDate")))
                throw new ApiError(4005, "订单不存在");
            JsonObject r = new JsonObject();
            r.addProperty("id", o.trade == null ? 0 : Long.parseLong(o.trade.id));
            r.addProperty("orderStatus", o.status);
            r.addProperty("vipTradeType", 0);
            r.addProperty("payMsg", o.payMsg);
            r.addProperty("payOrderTime", o.payOrderTime);
            return r;
        });

        s.onSession("drainage/list", call -> api.banners.getOrDefault(call.intParam("functionType", null), new JsonArray()));
        return api;
    }

    static JsonObject limits(String payChannel, String payProduct) {
        JsonObject o = new JsonObject();
        o.addProperty("payChannel", payChannel);
        o.addProperty("payProduct", payProduct);
        o.addProperty("singlePayTransLimitAmount", DAY_QUOTA / 10);
        o.addProperty("singleDayTransLimitAmount", DAY_QUOTA);
        o.addProperty("singleMonthTransLimitAmount", MONTH_QUOTA);
        return o;
    }

    static void quota(JsonObject r, String prefix, long used, long quota) {
        r.addProperty(prefix + "Trans", used);
        r.addProperty(prefix + "TradeSum", quota);
        r.addProperty(prefix + "TradePer", quota == 0 ? 0 : (double) used / quota);
    }

    List<Trade> trades(Merchant m) {
        return trades.computeIfAbsent(m, k -> new ArrayList<>());
    }

    Trade trade(Merchant m, String id) throws ApiError {
        for (Trade t : trades(m)) if (t.id.equals(id)) return t;
        throw new ApiError(4001, "交易不存在");
    }

    Trade byOrderNo(Merchant m, String orderNo) throws ApiError {
        for (Trade t : trades(m)) if (t.orderNo.equals(orderNo)) return t;
        throw new ApiError(4001, "交易不存在");
    }

    Trade swipe(Merchant m, long amount, String cardNum, int channel, boolean needSign, String terminal) {
        if (!CHANNELS.containsKey(channel)) throw new IllegalArgumentException("channel " + channel);
        Trade t = new Trade();
        t.id = String.valueOf(++tradeSeq);
        t.orderNo = String.format("T%010d", tradeSeq);
        t.amount = amount;
        t.fee = (amount * RATE + 500_000) / 1_000_000;
        t.cardNum = cardNum;
        t.channel = channel;
        t.needSign = needSign;
        t.terminal = terminal;
        t.time = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        trades(m).add(t);
        return t;
    }

    /** What the payer does: pays QR order outTradeNo (a trade of the merchant), or fails with payMsg when that is not null. */
    void payQrCode(String outTradeNo, String payMsg) {
        QrOrder o = qrOrders.get(outTradeNo);
        if (o == null || o.status != 300) throw new IllegalStateException("no open QR order " + outTradeNo);
        if (payMsg != null) {
            o.status = 200;
            o.payMsg = payMsg;
        } else {
            o.status = 100;
            o.trade = swipe(o.merchant, o.amount, "", QR_CHANNEL, false, "");
        }
    }

    JsonObject info(Trade t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("amount", t.amount);
        o.addProperty("cardNum", mask(t.cardNum));
        o.add("channel", AccountApi.commonEnum(t.channel, CHANNELS.get(t.channel)));
        o.add("entryMode", t.channel == QR_CHANNEL ? AccountApi.commonEnum(200, "扫码") : AccountApi.commonEnum(100, "刷卡"));
        o.addProperty("createTime", t.time);
        o.addProperty("transTime", t.time);
        o.addProperty("isDeduct", false);
        o.addProperty("isSuccess", t.success() ? 1 : 0);
        o.add("settleType", AccountApi.commonEnum(100, "T+1"));
        o.add("transStatus", t.success() ? AccountApi.commonEnum(300, "交易成功") : AccountApi.commonEnum(200, "待签名"));
        o.addProperty("isSVipTrans", false);
        return o;
    }

    JsonObject detail(Merchant m, Trade t) {
        JsonObject o = info(t);
        JsonObject profile = AccountApi.detail(m);
        o.addProperty("bank", "");
        o.addProperty("cardLastNum", t.cardNum.substring(Math.max(0, t.cardNum.length() - 4)));
        o.addProperty("orderNo", t.orderNo);
        o.addProperty("terminal", t.terminal);
        o.addProperty("errMsg", t.success() ? "" : "待持卡人签名");
        o.addProperty("rsErrMsg", "");
        o.addProperty("fee", t.success() ? t.fee : 0);
        o.addProperty("settleAmount", t.success() ? t.amount - t.fee : 0);
        o.add("settleStatus", t.success() ? AccountApi.commonEnum(600, "已入账") : AccountApi.commonEnum(100, "未入账"));
        for (String k : new String[]{"settleBankName", "settleCardNo"}) {
            JsonElement v = profile.get(k);
            o.add(k.equals("settleCardNo") ? "settleBankCardNo" : k, v);
        }
        o.addProperty("merTradeTicketUrl", "");
        o.addProperty("deductCardFee", 0);
        o.addProperty("deductAmt", 0);
        o.addProperty("deductStartTime", 0);
        o.addProperty("deductEndTime", 0);
        o.addProperty("isTradeSign", t.needSign && !t.signed);
        return o;
    }

    static String mask(String cardNum) {
        return cardNum.length() <= 10 ? cardNum : cardNum.substring(0, 6) + "******" + cardNum.substring(cardNum.length() - 4);
    }
}
