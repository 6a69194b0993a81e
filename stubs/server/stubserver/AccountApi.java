/* Stand-in backend for tests and local runs: accounts (SMS codes, register, login, passwords, logout, merchant detail). */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class AccountApi {
    private AccountApi() {}

    static void install(StubServer s, Store st) {
        s.on("send_sms_code", call -> {
            String phone = call.str("phone");
            if (phone == null || !phone.matches("1\\d{10}")) throw new ApiError(1001, "手机号格式错误");
            st.issueSmsCode(phone);
            return Endpoint.reply("发送成功", null);
        });

        s.on("register", call -> {
            String phone = call.need("phone"), password = call.need("password");
            st.checkSmsCode(phone, call.str("smsCode"));
            if (st.merchantsByPhone.containsKey(phone)) throw new ApiError(1003, "该手机号已注册");
            st.smsCodes.remove(phone);
            Merchant m = st.addMerchant(phone, password);
            return loginResult(st.openSession(m), m);
        });

        s.on("login", call -> {
            Merchant m = st.merchantsByPhone.get(call.str("phone"));
            if (m == null || !m.password.equals(call.str("password"))) throw new ApiError(1004, "账号或密码错误");
            return loginResult(st.openSession(m), m);
        });

        Endpoint setPassword = call -> {
            String phone = call.need("phone"), password = call.need("newPwd");
            st.checkSmsCode(phone, call.str("smsCode"));
            Merchant m = st.merchantsByPhone.get(phone);
            if (m == null) throw new ApiError(1005, "该手机号未注册");
            st.smsCodes.remove(phone);
            m.password = password;
            return null;
        };
        s.on("resetPassword", setPassword);
        s.on("forgetPassword", setPassword);

        s.onSession("logout", call -> {
            st.sessions.remove(call.token);
            return null;
        });

        // A merchant who has a password must send it as oldPassword to change it.
        s.onSession("merchant/setPassword", call -> {
            String old = call.merchant.password;
            if (old != null && !old.isEmpty() && !old.equals(call.str("oldPassword"))) throw new ApiError(1006, "原密码错误");
            call.merchant.password = call.need("password");
            return null;
        });

        s.onSession("merchant/merchantDetail", call -> detail(call.merchant));
    }

    static JsonObject loginResult(String token, Merchant m) {
        JsonObject r = new JsonObject();
        r.addProperty("token", token);
        r.addProperty("merchantId", m.merchantId);
        r.addProperty("merchantCode", m.merchantCode);
        r.addProperty("phone", m.phone);
        return r;
    }

    /** The merchant's profile: defaults for every field of the app's MerchantInfo, then m.profile merged over them. */
    static JsonObject detail(Merchant m) {
        JsonObject d = new JsonObject();
        d.addProperty("merchantId", m.merchantId);
        d.addProperty("code", m.merchantCode);
        d.addProperty("phone", m.phone);
        d.addProperty("registerTime", m.registerTime);
        for (String k : new String[]{"merchantName", "realName", "idCardNo", "maussNo", "settleCardNo", "settleBankName",
                "avatarImgUrl", "expirateRemark", "vipValidityPeriod", "licenseName", "licenseRegNo", "shopDoorImg",
                "shopPanoramicImg", "checkoutCounterImg", "businessLicenseName", "businessCreditLicensePic",
                "businessLicenseNo", "businessLicenseStartDate", "businessLicenseEndDate", "bussinessLicenseAddress",
                "bussinessPersonName", "aliSubMerId", "wxSubMerId", "zfbPid", "zfbPidUrl"})
            d.addProperty(k, "");
        for (String k : new String[]{"isBind", "biometricsFlag", "isVip", "isCouponUser", "isOpenBToC", "isOpenCToB",
                "isDualMode", "isHaveScanCode", "isSuperVip", "isHistoryOpenVip", "isMandatoryOpenVip", "isSVipOpenDeduct",
                "isOpenVip", "isSettleEntryOpen", "isForceUpdateCompany3Pictures", "supply3PicturesFlag", "isAuthDy",
                "isWxAuth", "isZfbAuth"})
            d.addProperty(k, false);
        for (String k : new String[]{"expirateStatus", "sVipOpenDeductAmount"})
            d.addProperty(k, 0);
        d.addProperty("regStatus", 400); // scan onboarding not submitted
        d.addProperty("isNullPwd", m.password == null || m.password.isEmpty());
        d.add("status", commonEnum(100, "未认证"));
        d.add("level", commonEnum(1, "普通商户"));
        d.add("source", commonEnum(1, "APP注册"));
        d.add("merchantType", commonEnum(1, "个体商户"));
        for (Map.Entry<String, JsonElement> e : m.profile.entrySet()) d.add(e.getKey(), e.getValue());
        return d;
    }

    /**
     * A server enum. The app's CommonEnum reads {"id","name"} (e.g. status.id != 400); "code"/"desc" carry the same
     * values for readers that expect those names.
     */
    static JsonObject commonEnum(int id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("code", id);
        o.addProperty("desc", name);
        return o;
    }
}
