/* Stand-in backend for tests and local runs: the server's in-memory state (accounts, sessions, SMS codes, release, static resources). */
package stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Not thread-safe by itself: StubServer runs every endpoint and test-API call under this object's lock. */
public final class Store {
    public final Map<String, Merchant> merchantsByPhone = new LinkedHashMap<>();
    public final Map<String, Merchant> sessions = new HashMap<>();
    /** phone → last issued, not yet consumed SMS code. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** The published app release, or null. */
    public Release release;
    /** list name ("protocolList", "descList", ...) → resKey → item {resKey, resValue, resName, remark}. */
    public final Map<String, Map<String, JsonObject>> resources = new LinkedHashMap<>();
    /** Uploaded files: server path ("files/MERCHANTID/N.ext") → bytes. */
    public final Map<String, byte[]> files = new HashMap<>();
    int fileSeq;
    /** The home grid's icons as configured (IconInfoBean), in the order added. */
    public final List<JsonObject> icons = new ArrayList<>();
    /** Reference tables by the endpoint that lists them ("area", "merchant/mcc", "bank_type"): rows an operator keeps, "parent" linking a row to the one above. */
    public final Map<String, List<JsonObject>> tables = new HashMap<>();

    final SecureRandom random = new SecureRandom();
    private int merchantSeq, messageSeq;

    public static final class Release {
        public final int version;
        public final String versionName, downloadUrl, content;
        public final boolean force;

        Release(int version, String versionName, boolean force, String downloadUrl, String content) {
            this.version = version;
            this.versionName = versionName;
            this.force = force;
            this.downloadUrl = downloadUrl;
            this.content = content;
        }
    }

    Merchant addMerchant(String phone, String password) {
        String code;
        do {
            code = String.valueOf(10_000_000 + random.nextInt(90_000_000));
        } while (merchantByCode(code) != null);
        String time = new SimpleDateFormat("yyyyMMdd").format(new Date());
        Merchant m = new Merchant(String.format("M%06d", ++merchantSeq), code, phone, password, time);
        merchantsByPhone.put(phone, m);
        return m;
    }

    Message pushMessage(Merchant m, int messageType, String title, String content) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        Message msg = new Message(String.format("MSG%06d", ++messageSeq), messageType, title, content, time);
        m.messages.add(msg);
        return msg;
    }

    Merchant merchantByCode(String merchantCode) {
        for (Merchant m : merchantsByPhone.values()) if (m.merchantCode.equals(merchantCode)) return m;
        return null;
    }

    public String openSession(Merchant m) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, m);
        return token;
    }

    String issueSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        return code;
    }

    /** ApiError 1002 "验证码错误" unless smsCode is the last code issued to phone; does not consume it. */
    void checkSmsCode(String phone, String smsCode) throws ApiError {
        String issued = smsCodes.get(phone);
        if (issued == null || !issued.equals(smsCode)) throw new ApiError(1002, "验证码错误");
    }

    void putResource(String list, String key, String name, String value, String remark) {
        JsonObject item = new JsonObject();
        item.addProperty("resKey", key);
        item.addProperty("resValue", value);
        item.addProperty("resName", name);
        item.addProperty("remark", remark);
        Map<String, JsonObject> items = resources.get(list);
        if (items == null) resources.put(list, items = new LinkedHashMap<>());
        items.put(key, item);
    }

    List<JsonObject> resourceList(String list) {
        Map<String, JsonObject> items = resources.get(list);
        return items == null ? new ArrayList<JsonObject>() : new ArrayList<>(items.values());
    }

    JsonObject resource(String key) {
        for (Map<String, JsonObject> items : resources.values()) if (items.containsKey(key)) return items.get(key);
        return null;
    }
}
