/* Stand-in backend for tests and local runs: app release check, static resources and the pages they link to. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AppConfigApi {
    private AppConfigApi() {}

    static void install(StubServer s, Store st) {
        String base = s.baseUrl();
        for (String[] p : new String[][]{
                {"APP_PROTOCOL_RTJB_USER", "用户协议"},
                {"APP_PROTOCOL_RTJB_USER_PRIVACY", "隐私政策"},
                {"APP_PROTOCOL_RTJB_SVIP", "SVIP会员协议"},
                {"APP_PROTOCOL_RTJB_WX", "微信实名认证操作指引"}})
            st.putResource("protocolList", p[0], p[1], base + "pages/" + p[0] + ".html", p[1]);
        st.putResource("descList", "APP_SETTLE_DESC", "结算说明",
                "工作日交易T+1到账，节假日顺延；单笔结算手续费以费率页面为准。", "结算说明");

        s.on("appConfig/version", call -> {
            int current = versionCode(call.header.get("appVersion"));
            Store.Release r = st.release;
            boolean newer = r != null && r.version > current;
            JsonObject d = new JsonObject();
            d.addProperty("isUpdate", newer ? (r.force ? 2 : 1) : 0);
            d.addProperty("version", newer ? r.version : current);
            d.addProperty("versionName", newer ? r.versionName : "");
            d.addProperty("downloadUrl", newer ? r.downloadUrl : "");
            d.addProperty("content", newer ? r.content : "");
            return d;
        });

        s.on("appConfig/resource", call -> {
            JsonObject d = new JsonObject();
            for (String list : new String[]{"protocolList", "descList", "homePageCarouselList"}) {
                JsonArray items = new JsonArray();
                for (JsonObject item : st.resourceList(list)) items.add(item);
                d.add(list, items);
            }
            return d;
        });
    }

    static int versionCode(JsonElement e) {
        try {
            return e == null || e.isJsonNull() ? 0 : Integer.parseInt(e.getAsString().trim());
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    /** The HTML page for resource key (title = its remark, else its name), or null if no such resource. */
    static String page(Store st, String key) {
        JsonObject item = st.resource(key);
        if (item == null) return null;
        String title = Call.text(item, "remark");
        if (title == null || title.isEmpty()) title = Call.text(item, "resName");
        title = title == null ? key : title.replace("&", "&amp;").replace("<", "&lt;");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + "<p>本页面由测试桩服务器提供，仅用于测试与本地运行。</p></body></html>";
    }
}
