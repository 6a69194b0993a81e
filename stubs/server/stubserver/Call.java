/* Stand-in backend for tests and local runs: one decoded request as an endpoint sees it. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public final class Call {
    public final String path;
    /** The caller's fields; for multipart requests, the text form fields. */
    public final JsonObject body;
    /** The app's common header (merchantId, code, appVersion, ...); for multipart, the form fields of those names. */
    public final JsonObject header;
    /** The "authtoken" HTTP header ("" when absent). */
    public final String token;
    /** The session's merchant, or null when the token is missing or unknown. */
    public final Merchant merchant;
    /** Multipart parts by name (text and file parts); empty for JSON requests. */
    public final Map<String, Part> parts;

    Call(String path, JsonObject body, JsonObject header, String token, Merchant merchant, Map<String, Part> parts) {
        this.path = path;
        this.body = body;
        this.header = header;
        this.token = token;
        this.merchant = merchant;
        this.parts = parts;
    }

    /** The body field as a string, or null when absent or JSON null. */
    public String str(String key) {
        return text(body, key);
    }

    /** The body field as a non-empty string, else ApiError 1000 "缺少参数：key". */
    public String need(String key) throws ApiError {
        String v = str(key);
        if (v == null || v.isEmpty()) throw new ApiError(1000, "缺少参数：" + key);
        return v;
    }

    /** The body field as an int; def when absent (ApiError 1000 "缺少参数：key" when def is null), ApiError 1000 when not a number. */
    public int intParam(String key, Integer def) throws ApiError {
        String v = str(key);
        if (v == null || v.isEmpty()) {
            if (def == null) throw new ApiError(1000, "缺少参数：" + key);
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(1000, "参数错误：" + key);
        }
    }

    /** The app's PagingBean {data, dataTotal}: page pageIndex (from 1) of pageSize items of all. */
    public JsonObject page(List<? extends JsonElement> all) throws ApiError {
        int pageIndex = intParam("pageIndex", 1), pageSize = intParam("pageSize", 10);
        if (pageIndex < 1 || pageSize < 1) throw new ApiError(1000, "分页参数错误");
        JsonArray data = new JsonArray();
        long from = (long) (pageIndex - 1) * pageSize;
        for (long i = from; i < all.size() && i < from + pageSize; i++) data.add(all.get((int) i));
        JsonObject r = new JsonObject();
        r.add("data", data);
        r.addProperty("dataTotal", all.size());
        return r;
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static final class Part {
        public final String name;
        /** null for a plain form field. */
        public final String filename;
        public final String contentType;
        public final byte[] data;

        Part(String name, String filename, String contentType, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }
}
