/* Stand-in backend for tests and local runs: the Mine tab's switches (merged settlement entry, VIP rate), its online-service page, and the merchant's avatar, phone, agreement and account cancellation. */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class MineApi {
    private MineApi() {}

    static void install(StubServer s, Store st) {
        st.putResource("descList", "APP_MPOS_SERVICE", "在线客服",
                s.baseUrl() + "pages/APP_MPOS_SERVICE.html", "在线客服");
        st.putResource("agreementList", "APP_PROTOCOL_RTJB_MERCHANT", "特约商户服务协议",
                s.baseUrl() + "pages/APP_PROTOCOL_RTJB_MERCHANT.html", "特约商户服务协议");

        // Keeps the uploaded file, makes it the merchant's avatar and answers where it is served.
        s.onSession("appConfig/upload/avatar", call -> {
            JsonObject r = AuthApi.keep(s, st, call);
            call.merchant.profile.add("avatarImgUrl", r.get("uri"));
            return r;
        });

        // Moves the account to a new phone that a code was sent to and that no account has.
        s.onSession("merchant/change_phone", call -> {
            String phone = call.need("phone");
            st.checkSmsCode(phone, call.str("smsCode"));
            if (st.merchantsByPhone.containsKey(phone)) throw new ApiError(1003, "该手机号已注册");
            st.smsCodes.remove(phone);
            st.merchantsByPhone.remove(call.merchant.phone);
            call.merchant.phone = phone;
            st.merchantsByPhone.put(phone, call.merchant);
            return null;
        });

        s.onSession("merchant/agreement", call -> {
            JsonObject r = new JsonObject();
            r.addProperty("agreementUrL", Call.text(st.resource("APP_PROTOCOL_RTJB_MERCHANT"), "resValue"));
            return r;
        });

        // Removes the account and ends all its sessions: it can no longer log in.
        s.onSession("merchant/cancel", call -> {
            st.merchantsByPhone.remove(call.merchant.phone);
            st.sessions.values().removeIf(m -> m == call.merchant);
            return null;
        });

        // Flips the merchant's merged settlement entry; merchant/merchantDetail then reports it.
        s.onSession("entry/settleEntryOpen", call -> {
            boolean open = !flag(call.merchant, "isSettleEntryOpen");
            call.merchant.profile.addProperty("isSettleEntryOpen", open);
            return Endpoint.reply(open ? "合并入账已开启" : "合并入账已关闭", null);
        });

        // Sets the merchant's rate to the VIP rate or back, as the body's isVip asks.
        s.onSession("merchant/vip/sw", call -> {
            String isVip = call.need("isVip");
            if (!isVip.equals("true") && !isVip.equals("false")) throw new ApiError(1000, "参数错误：isVip");
            call.merchant.profile.addProperty("isVip", Boolean.parseBoolean(isVip));
            return null;
        });
    }

    static boolean flag(Merchant m, String key) {
        JsonElement e = m.profile.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }
}
