/*
 * Stand-in backend for tests and local runs: bank cards. The card BIN (which bank issued a card number, from a
 * table of BIN prefixes the operator keeps), reading a bank card off an uploaded photo (the OCR stand-in), the
 * merchant's settlement card, and the magnetic-stripe and credit cards a merchant authenticates.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class CardApi {
    private CardApi() {}

    /** The operator's BIN table: rows {"bin", "bankId", "bankName"}, a card belonging to the row whose bin starts its number. */
    static final String BINS = "merchant/bank_card_bin";

    static void install(StubServer s, Store st) {
        s.onSession("merchant/bank_card_bin", call -> bankCard(st, call.need("cardNo")));

        // The card number printed on the photographed card, and its bank.
        s.onSession("merchant/ocr/bankCard", call -> {
            String cardNo = Call.text(AuthApi.ocrText(st, call.merchant, call.need("filepath")), "bankcardNo");
            if (cardNo == null) throw new ApiError(3003, "未识别到银行卡");
            return bankCard(st, cardNo);
        });

        // The new settlement card: its photo, number and bank (the card's bank or a branch of the bank table).
        s.onSession("merchant/settle_card/modify", call -> {
            AuthApi.ownFile(st, call.merchant, call.need("cardImg"));
            JsonObject card = bankCard(st, call.need("cardNo"));
            String bank = call.need("bank"), bankName = null;
            for (JsonObject row : st.tables.getOrDefault("bank_type", new ArrayList<>()))
                if (bank.equals(Call.text(row, "id"))) bankName = Call.text(row, "name");
            if (bankName == null && bank.equals(Call.text(card, "bankId"))) bankName = Call.text(card, "bankName");
            if (bankName == null) throw new ApiError(1000, "参数错误：bank");
            call.merchant.profile.addProperty("settleCardNo", Call.text(card, "bankcardNo"));
            call.merchant.profile.addProperty("settleBankName", bankName);
            call.merchant.profile.addProperty("settleCardImg", call.str("cardImg"));
            return null;
        });

        // A magnetic-stripe card with the holder's ID card photo, number, name and phone.
        s.onSession("merchant/cert/trans_card", call -> {
            AuthApi.ownFile(st, call.merchant, call.need("idcard_img"));
            JsonObject card = card(st, call, "card_img", "card_no");
            for (String k : new String[]{"idcard_no", "realname", "phone"}) card.addProperty(k, call.need(k));
            call.merchant.transCards.add(card);
            return null;
        });
        s.onSession("merchant/cert/find_trans_card", call -> call.page(call.merchant.transCards));

        s.onSession("merchant/cert/credit_card", call -> {
            call.merchant.creditCards.add(card(st, call, "cardImg", "cardNo"));
            return null;
        });
        s.onSession("merchant/cert/find_credit_card", call -> call.page(call.merchant.creditCards));
    }

    /** The app's BankInfo {cardNo, bankName} of the card sent under noKey, with its photo (the merchant's upload). */
    static JsonObject card(Store st, Call call, String imgKey, String noKey) throws ApiError {
        AuthApi.ownFile(st, call.merchant, call.need(imgKey));
        JsonObject known = bankCard(st, call.need(noKey)), card = new JsonObject();
        card.addProperty("cardNo", Call.text(known, "bankcardNo"));
        card.addProperty("bankName", Call.text(known, "bankName"));
        card.addProperty("cardImg", call.str(imgKey));
        return card;
    }

    /** The app's BankCardResult {bankId, bankName, bankcardNo} of cardNo, by its BIN; ApiError 3004 for an unknown BIN. */
    static JsonObject bankCard(Store st, String cardNo) throws ApiError {
        String digits = cardNo.replaceAll("\\s", "");
        List<JsonObject> bins = st.tables.getOrDefault(BINS, new ArrayList<>());
        for (JsonObject row : bins) {
            String bin = Call.text(row, "bin");
            if (bin != null && digits.startsWith(bin)) {
                JsonObject r = new JsonObject();
                r.addProperty("bankId", Call.text(row, "bankId"));
                r.addProperty("bankName", Call.text(row, "bankName"));
                r.addProperty("bankcardNo", digits);
                return r;
            }
        }
        throw new ApiError(3004, "不支持的银行卡");
    }
}
