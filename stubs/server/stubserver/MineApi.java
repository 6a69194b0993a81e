/* Stand-in backend for tests and local runs: the Mine tab's switches (merged settlement entry, VIP rate) and its online-service page. */
package stubserver;

import com.google.gson.JsonElement;

final class MineApi {
    private MineApi() {}

    static void install(StubServer s, Store st) {
        st.putResource("descList", "APP_MPOS_SERVICE", "在线客服",
                s.baseUrl() + "pages/APP_MPOS_SERVICE.html", "在线客服");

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
