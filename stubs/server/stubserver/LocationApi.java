/* Stand-in backend for tests and local runs: the merchant's uploaded location and the place at the coordinates or of the district code sent. */
package stubserver;

import com.google.gson.JsonObject;

final class LocationApi {
    private LocationApi() {}

    /** The few places this stand-in knows: province, city, district, district adCode, latitude, longitude. */
    private static final Object[][] PLACES = {
            {"北京市", "北京市", "东城区", "110101", 39.93, 116.42},
            {"上海市", "上海市", "黄浦区", "310101", 31.23, 121.49},
            {"广东省", "广州市", "越秀区", "440104", 23.13, 113.27},
            {"广东省", "深圳市", "福田区", "440304", 22.54, 114.06},
            {"浙江省", "杭州市", "上城区", "330102", 30.24, 120.17},
            {"四川省", "成都市", "锦江区", "510104", 30.66, 104.08},
    };

    static void install(StubServer s, Store st) {
        // Keeps the coordinates of the request header as the merchant's location.
        s.onSession("merchant/locationV1", call -> {
            call.merchant.location = coordinates(call);
            return null;
        });

        // The known place nearest to the coordinates of the request header.
        s.onSession("merchant/placeV1", call -> {
            double[] at = coordinates(call);
            Object[] place = PLACES[0];
            for (Object[] p : PLACES) if (distance(p, at) < distance(place, at)) place = p;
            return place(place);
        });

        // The known place of the district adCode sent as "id".
        s.onSession("merchant/location", call -> {
            String id = call.str("id");
            for (Object[] p : PLACES) if (p[3].equals(id)) return place(p);
            throw new ApiError(1000, "未知地区：" + id);
        });
    }

    private static JsonObject place(Object[] place) {
        String adCode = (String) place[3];
        JsonObject o = new JsonObject();
        o.addProperty("address", "" + place[0] + place[1] + place[2]);
        o.addProperty("adCode", adCode);
        o.add("prov", zone(adCode.substring(0, 2) + "0000", place[0]));
        o.add("city", zone(adCode.substring(0, 4) + "00", place[1]));
        o.add("district", zone(adCode, place[2]));
        return o;
    }

    /** The name of a province, city or district of the known places by its code, or "". */
    static String placeName(int id) {
        for (Object[] p : PLACES) {
            String adCode = (String) p[3];
            for (int level = 0; level < 3; level++)
                if (String.valueOf(id).equals(level == 2 ? adCode : adCode.substring(0, 2 + 2 * level) + (level == 0 ? "0000" : "00")))
                    return (String) p[level];
        }
        return "";
    }

    private static double[] coordinates(Call call) throws ApiError {
        try {
            return new double[]{Double.parseDouble(Call.text(call.header, "latitude")),
                    Double.parseDouble(Call.text(call.header, "longitude"))};
        } catch (RuntimeException e) {
            throw new ApiError(1000, "缺少参数：latitude, longitude");
        }
    }

    private static double distance(Object[] place, double[] at) {
        double dLat = (Double) place[4] - at[0], dLon = (Double) place[5] - at[1];
        return dLat * dLat + dLon * dLon;
    }

    private static JsonObject zone(String id, Object name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Integer.parseInt(id));
        o.addProperty("name", (String) name);
        return o;
    }
}
