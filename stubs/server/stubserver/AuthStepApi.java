/*
 * Stand-in backend for tests and local runs: the four steps of merchant authentication. Each merchant's saved steps
 * (Merchant.auth: "step", the page to go on with, 1 to 4, 5 once all four are saved, and "stepOne" to "stepFour" as
 * the app's StepResult reads them), the ID-number check, and the commit that hands the merchant to the audit.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;

final class AuthStepApi {
    private AuthStepApi() {}

    static void install(StubServer s, Store st) {
        // Whether the ID number may open an account: not when another merchant was authenticated with it.
        s.onSession("merchant/cert/v2/useable_acct", call -> {
            String idCardNo = call.need("acctNo");
            JsonObject r = new JsonObject();
            r.addProperty("msg", "该身份证可用于开户");
            for (Merchant m : st.merchantsByPhone.values())
                if (m != call.merchant && idCardNo.equals(Call.text(m.profile, "idCardNo")))
                    r.addProperty("msg", "该身份证已被其他商户使用");
            return r;
        });

        // The progress saved so far, with the merchant's type and whether the shop photos are required.
        s.onSession("merchant/v1/upInfo", call -> {
            JsonObject r = call.merchant.auth.deepCopy();
            r.addProperty("step", step(call.merchant));
            r.addProperty("isForceUpdateCompany3Pictures", MineApi.flag(call.merchant, "isForceUpdateCompany3Pictures"));
            r.add("merchantType", call.merchant.profile.has("merchantType") ? call.merchant.profile.get("merchantType")
                    : AccountApi.commonEnum(100, "小微商户"));
            return r;
        });

        // Step 1, the ID card and the business zone: answers the merchant's name made of the card holder's.
        s.onSession("merchant/up/v1/step1", call -> {
            need(call.merchant, 1);
            JsonObject one = new JsonObject(), p = call.merchant.profile;
            one.addProperty("idCardFrontImg", file(s, st, call, "idcardFrontImg", one, "idCardFrontUrl"));
            one.addProperty("idCardBackImg", file(s, st, call, "idcardBackImg", one, "idCardBackUrl"));
            one.addProperty("realName", call.need("realname"));
            one.addProperty("idCardNo", call.need("idcardNo"));
            one.addProperty("acctValidRange", call.need("idCardValidRange"));
            int gender = call.intParam("gender", null);
            if (gender != 100 && gender != 200) throw new ApiError(1000, "参数错误：gender");
            one.add("gender", AccountApi.commonEnum(gender, gender == 100 ? "男" : "女"));
            one.addProperty("addressDetail", call.need("address"));
            one.add("bizProv", zone(st, call.intParam("provCode", 0)));
            one.add("bizCity", zone(st, call.intParam("cityCode", null)));
            one.add("bizDistrict", zone(st, call.intParam("districtCode", 0)));
            one.addProperty("biometricsFlag", MineApi.flag(call.merchant, "biometricsFlag"));
            String merName = one.get("realName").getAsString() + "的店";
            p.add("realName", one.get("realName"));
            AuthApi.keepIdCardNo(p, one.get("idCardNo").getAsString());
            p.addProperty("merchantName", merName);
            call.merchant.auth.add("stepOne", one);
            JsonObject four = new JsonObject();
            four.addProperty("merName", merName);
            four.addProperty("sn", call.merchant.auth.has("stepFour") ? Call.text(call.merchant.auth.getAsJsonObject("stepFour"), "sn") : "");
            call.merchant.auth.add("stepFour", four);
            advance(call.merchant, 2);
            JsonObject two = new JsonObject();
            two.addProperty("merName", merName);
            two.addProperty("realName", one.get("realName").getAsString());
            return two;
        });

        // Step 2: the merchant's type, licence and shop photos (as merchant/update/company3Pictures takes them)
        // and the settlement card with its bank (the card's own or a branch of the bank table) and reserved phone.
        s.onSession("merchant/up/v1/step2", call -> {
            need(call.merchant, 2);
            JsonObject two = new JsonObject(), p = call.merchant.profile;
            String phone = call.need("phone");
            if (!phone.matches("1\\d{10}")) throw new ApiError(1000, "参数错误：phone");
            two.addProperty("settleCardImg", file(s, st, call, "cardImg", two, "settleCardUrl"));
            JsonObject card = CardApi.bankCard(st, call.need("cardNo"));
            String bank = call.need("bank"), bankName = bank.equals(Call.text(card, "bankId")) ? Call.text(card, "bankName") : null;
            for (JsonObject row : st.tables.getOrDefault("bank_type", new ArrayList<>()))
                if (bank.equals(Call.text(row, "id"))) bankName = Call.text(row, "name");
            if (bankName == null) throw new ApiError(1000, "参数错误：bank");
            s.endpoint("merchant/update/company3Pictures").handle(call);
            two.addProperty("merName", Call.text(p, "merchantName"));
            two.addProperty("realName", Call.text(p, "realName"));
            two.addProperty("phone", phone);
            two.addProperty("settleCardNo", Call.text(card, "bankcardNo"));
            two.addProperty("bank", bank);
            two.addProperty("bankName", bankName);
            JsonObject licence = new JsonObject(), shop = new JsonObject();
            licence.addProperty("mccCode", Call.text(p, "mccCode"));
            licence.addProperty("businessLicenseName", Call.text(p, "licenseName"));
            licence.addProperty("businessLicenseNo", Call.text(p, "licenseRegNo"));
            licence.addProperty("businessCreditLicensePic", Call.text(p, "licenseImg"));
            licence.addProperty("businessCreditLicensePicUrl", url(s, Call.text(p, "licenseImg")));
            licence.addProperty("businessLicenseStartDate", call.str("license_reg_time"));
            licence.addProperty("businessLicenseEndDate", call.str("license_valid_time"));
            licence.addProperty("bussinessLicenseAddress", call.str("license_address"));
            if (p.getAsJsonObject("merchantType").get("id").getAsInt() != 100) two.add("businessLicense", licence);
            String[][] photos = {{"shopDoorImg", "shopGatePic"}, {"shopPanoramicImg", "shopInsidePlacePic"}, {"checkoutCounterImg", "cashierDeskPic"}};
            for (String[] k : photos) {
                shop.addProperty(k[1], Call.text(p, k[0]));
                shop.addProperty(k[1] + "Url", url(s, Call.text(p, k[0])));
            }
            two.add("shopInfo", shop);
            for (String k : new String[]{"settleCardNo", "settleCardImg"}) p.add(k, two.get(k));
            p.addProperty("settleBankName", bankName);
            call.merchant.auth.add("stepTwo", two);
            advance(call.merchant, 3);
            return null;
        });

        // Step 3: a credit card of the card holder, its photo and a number of a known card BIN.
        s.onSession("merchant/up/v1/step3", call -> {
            need(call.merchant, 3);
            JsonObject three = new JsonObject();
            three.addProperty("creditCardImg", file(s, st, call, "cardImg", three, "creditCardUrl"));
            three.addProperty("creditCardNo", Call.text(CardApi.bankCard(st, call.need("cardNo")), "bankcardNo"));
            three.addProperty("realName", Call.text(call.merchant.profile, "realName"));
            call.merchant.auth.add("stepThree", three);
            advance(call.merchant, 4);
            return null;
        });

        // Step 4: the POS machine's SN, a device in stock free for the merchant (as pos/willFace finds it).
        s.onSession("merchant/up/v1/step4", call -> {
            need(call.merchant, 4);
            s.endpoint("pos/willFace").handle(call);
            call.merchant.auth.getAsJsonObject("stepFour").addProperty("sn", call.need("sn"));
            advance(call.merchant, 5);
            return null;
        });

        // Hands the four saved steps to the audit and binds the step's device: the merchant is "审核中" (200) from now on.
        s.onSession("merchant/up/v1/commit", call -> {
            need(call.merchant, 5);
            JsonObject device = new JsonObject();
            device.add("sn", call.merchant.auth.getAsJsonObject("stepFour").get("sn"));
            s.endpoint("pos/bindSn").handle(new Call("pos/bindSn", device, call.header, call.token, call.merchant, call.parts));
            call.merchant.profile.add("status", AccountApi.commonEnum(200, "审核中"));
            JsonObject r = new JsonObject();
            r.addProperty("status", 200);
            r.addProperty("msg", "资料已提交，请等待审核");
            return r;
        });
    }

    static int step(Merchant m) {
        return m.auth.has("step") ? m.auth.get("step").getAsInt() : 1;
    }

    static void advance(Merchant m, int step) {
        m.auth.addProperty("step", Math.max(step(m), step));
    }

    /** ApiError 7000 once the merchant is no longer unauthenticated (committed or audited); ApiError 4002 unless the steps before step are saved. */
    static void need(Merchant m, int step) throws ApiError {
        JsonObject status = m.profile.getAsJsonObject("status");
        if (status != null && status.get("id").getAsInt() != 100) throw new ApiError(7000, "认证状态已变更");
        if (step(m) < step) throw new ApiError(4002, "请先完成上一步");
    }

    /** The merchant's upload sent under key; its URL goes into into under urlKey. */
    static String file(StubServer s, Store st, Call call, String key, JsonObject into, String urlKey) throws ApiError {
        String filepath = call.need(key);
        AuthApi.ownFile(st, call.merchant, filepath);
        into.addProperty(urlKey, url(s, filepath));
        return filepath;
    }

    static String url(StubServer s, String filepath) {
        return filepath == null || filepath.isEmpty() ? "" : s.baseUrl() + filepath;
    }

    /** The app's ZoneInfo of the area code: its name from the area table or the places the location service knows. */
    static JsonObject zone(Store st, int id) {
        JsonObject zone = new JsonObject();
        zone.addProperty("id", id);
        zone.addProperty("name", LocationApi.placeName(id));
        for (JsonObject row : st.tables.getOrDefault("area", new ArrayList<>()))
            if (String.valueOf(id).equals(Call.text(row, "id"))) zone.addProperty("name", Call.text(row, "name"));
        return zone;
    }
}
