/* Stand-in backend for tests and local runs: the merchants' reward balances, deposit returns and withdrawals. */
package stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rewards and the POS deposit come from the operator (StubServer.reward, StubServer.deposit). A withdrawal takes the
 * tax (MANAGE_RATE) and the fee off the amount and stays 处理中 (0); the balance falls at once.
 */
final class RewardApi {
    /** Fen; the tax rate; at most this share of the balance per withdrawal. */
    static final long LOW_AMOUNT = 1000, TRADE_FEE = 200;
    static final double MANAGE_RATE = 0.06, CASH_SHARE = 0.8;

    static final class Account {
        long balance, deposit;
        /** 3 no deposit, 1 deposit to withdraw, 2 deposit withdrawn. */
        int flag = 3;
        /** Balance changes and withdrawals, newest first. */
        final List<JsonObject> details = new ArrayList<>(), withdrawals = new ArrayList<>();
    }

    final Map<Merchant, Account> accounts = new HashMap<>();
    private int cashSeq;

    static RewardApi install(StubServer s, Store st) {
        RewardApi api = new RewardApi();

        s.onSession("reward/accountInfo", call -> {
            Account a = api.account(call.merchant);
            JsonObject r = new JsonObject();
            r.addProperty("balanceAmount", a.balance);
            r.addProperty("flag", a.flag);
            r.addProperty("rewardAmount", a.deposit);
            return r;
        });

        s.onSession("reward/withdrawRule", call -> {
            JsonObject r = new JsonObject();
            r.addProperty("lowAmount", LOW_AMOUNT);
            r.addProperty("manageRate", MANAGE_RATE);
            r.addProperty("tradeFee", TRADE_FEE);
            r.addProperty("isCashAmount", CASH_SHARE);
            r.addProperty("beforeArrivalTime", "15:00");
            return r;
        });

        s.onSession("reward/applyWithdraw", call -> {
            Account a = api.account(call.merchant);
            long amount = amount(call);
            if (amount < LOW_AMOUNT) throw new ApiError(5001, "不能小于最小提现金额");
            if (amount > Math.round(a.balance * CASH_SHARE)) throw new ApiError(5002, "超出可提现金额");
            a.balance -= amount;
            a.details.add(0, api.detail("提现", -amount));
            a.withdrawals.add(0, api.withdrawal(call.merchant, amount, 1, "奖励提现"));
            return null;
        });

        // The whole deposit, once.
        s.onSession("reward/depositWithdraw", call -> {
            Account a = api.account(call.merchant);
            if (a.flag != 1) throw new ApiError(5003, "押金不可提现");
            if (amount(call) != a.deposit) throw new ApiError(5004, "押金金额不符");
            a.flag = 2;
            a.withdrawals.add(0, api.withdrawal(call.merchant, a.deposit, 2, "押金提现"));
            return null;
        });

        s.onSession("reward/balanceList", call -> call.page(api.account(call.merchant).details));
        s.onSession("reward/withdrawList", call -> call.page(api.account(call.merchant).withdrawals));

        s.onSession("reward/withdrawDetail", call -> {
            String no = call.need("cashOrderNo");
            for (JsonObject w : api.account(call.merchant).withdrawals) if (no.equals(Call.text(w, "cashOrderNo"))) return w;
            throw new ApiError(5005, "提现记录不存在");
        });
        return api;
    }

    static long amount(Call call) throws ApiError {
        try {
            return Long.parseLong(call.need("tradeAmount").trim());
        } catch (NumberFormatException e) {
            throw new ApiError(1000, "参数错误：tradeAmount");
        }
    }

    Account account(Merchant m) {
        return accounts.computeIfAbsent(m, k -> new Account());
    }

    JsonObject detail(String remark, long amount) {
        JsonObject o = new JsonObject();
        o.addProperty("remark", remark);
        o.addProperty("amount", amount);
        o.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return o;
    }

    /** The app's WithdrawDetail of a new withdrawal of amount fen (the deposit's without tax or fee), 处理中. */
    JsonObject withdrawal(Merchant m, long amount, int cashType, String cashTypeName) {
        long manageFee = cashType == 1 ? Math.round(amount * MANAGE_RATE) : 0, fee = cashType == 1 ? TRADE_FEE : 0;
        JsonObject profile = AccountApi.detail(m);
        JsonObject o = detail(cashTypeName, amount);
        o.addProperty("cashOrderNo", String.format("C%010d", ++cashSeq));
        o.addProperty("tradeAmount", amount);
        o.addProperty("actualTradeAmount", amount - manageFee - fee);
        o.addProperty("tradeFee", fee);
        o.addProperty("manageFee", manageFee);
        o.add("settleBankName", profile.get("settleBankName"));
        o.add("settleBankCardNo", profile.get("settleCardNo"));
        o.add("tradeStatus", AccountApi.commonEnum(0, "处理中"));
        o.add("merCashType", AccountApi.commonEnum(cashType, cashTypeName));
        return o;
    }

    /** What the operator does: credits a reward of amount fen. */
    void reward(Merchant m, long amount, String remark) {
        Account a = account(m);
        a.balance += amount;
        a.details.add(0, detail(remark, amount));
    }

    /** What the operator does: the POS deposit of amount fen becomes withdrawable. */
    void deposit(Merchant m, long amount) {
        Account a = account(m);
        a.deposit = amount;
        a.flag = 1;
    }
}
