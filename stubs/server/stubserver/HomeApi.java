/* Stand-in backend for tests and local runs: the home screen's icon grid, the static-resource version and the home carousel. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class HomeApi {
    private HomeApi() {}

    static void install(StubServer s, Store st) {
        // The icons an operator configures for the home grid: iconType (the screen a tap opens), name, sort order.
        List<JsonObject> icons = st.icons;
        icons.add(icon(1, "交易对账", 1));
        icons.add(icon(4, "额度费率", 2));
        icons.add(icon(5, "机具管理", 3));
        icons.add(icon(3, "商家信息", 4));
        icons.add(icon(2, "磁条卡认证", 5));
        icons.add(icon(6, "安全中心", 6));
        icons.add(icon(8, "自助扫码", 7));
        icons.add(icon(7, "在线客服", 8));

        // The home carousel: resProperty 1 opens resValue as a web page, 2 shows resValue as a message, 3 opens it as a route.
        String base = s.baseUrl();
        carousel(st, "APP_HOME_BANNER_SVIP", "SVIP会员", 1, base + "pages/APP_HOME_BANNER_SVIP.html", "SVIP会员权益");
        carousel(st, "APP_HOME_BANNER_NOTICE", "服务升级公告", 2,
                "<p>为提供更好的服务，系统将于每日凌晨 0:00-1:00 进行例行维护，期间交易不受影响。</p>", "服务升级公告");

        s.on("appConfig/pageIcon", call -> {
            List<JsonObject> sorted = new ArrayList<>(icons);
            sorted.sort(Comparator.comparingInt(o -> o.get("sortNum").getAsInt()));
            JsonArray list = new JsonArray();
            for (JsonObject o : sorted) list.add(o);
            JsonObject d = new JsonObject();
            d.add("iconList", list);
            return d;
        });

        // One entry, RESOURCE_VERSION, that changes whenever a stored static resource changes.
        s.on("appConfig/resource/version", call -> {
            JsonObject v = new JsonObject();
            v.addProperty("resType", "RESOURCE_VERSION");
            v.addProperty("resVersion", Integer.toHexString(st.resources.toString().hashCode()));
            JsonArray list = new JsonArray();
            list.add(v);
            return list;
        });
    }

    /** The app's IconInfoBean; no icon image is served, so iconUrl is blank and the app shows its own. */
    static JsonObject icon(int iconType, String iconName, int sortNum) {
        JsonObject o = new JsonObject();
        o.addProperty("platform", 0);
        o.addProperty("iconUrl", "");
        o.addProperty("iconName", iconName);
        o.addProperty("property", 0);
        o.addProperty("noticeFlagMsg", "");
        o.addProperty("skipUrl", "");
        o.addProperty("sortNum", sortNum);
        o.addProperty("noticeFlag", 0);
        o.addProperty("iconType", iconType);
        o.addProperty("iconLocation", 0);
        return o;
    }

    /** A homePageCarouselList item; no picture is served, so imgUrl is blank and the app shows its default. */
    static void carousel(Store st, String key, String name, int resProperty, String value, String remark) {
        st.putResource("homePageCarouselList", key, name, value, remark);
        JsonObject item = st.resources.get("homePageCarouselList").get(key);
        item.addProperty("resProperty", resProperty);
        item.addProperty("imgUrl", "");
    }
}
