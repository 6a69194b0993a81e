/* Stand-in backend for tests and local runs: one decoded request as an endpoint sees it. */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
