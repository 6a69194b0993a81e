/* Stand-in for the app's backend, for tests and local runs: a plain JDK HTTP server speaking the app's encrypted request envelope. */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every API call is a POST to baseUrl() + path, answered with plain JSON {"code","msg","data"} (code 0 = success).
 * JSON bodies are the app's envelope (see {@link Envelope}); multipart/form-data bodies are split into parts.
 * GET pages/KEY.html serves a small page for the static resource KEY. Anything else is HTTP 404.
 */
public final class StubServer {
    public static final String SESSION_EXPIRED = "登录已失效，请重新登录";
    /** The common header fields; for multipart requests these form fields are also copied into Call.header. */
    static final List<String> HEADER_FIELDS = Arrays.asList("merchantId", "code", "sysSource", "channel", "clientIP",
            "deviceId", "deviceToken", "appVersion", "brandType", "deviceModel", "latitude", "longitude");

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final Store store = new Store();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final TradeApi trade;
    private final MachineApi machine;
    private final RewardApi reward;
    private final SvipApi svip;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        AccountApi.install(this, store);
        AppConfigApi.install(this, store);
        HomeApi.install(this, store);
        svip = SvipApi.install(this, store);
        MessageApi.install(this, store);
        MineApi.install(this, store);
        LocationApi.install(this, store);
        AuthApi.install(this, store);
        RealNameApi.install(this, store);
        MergeApi.install(this, store);
        trade = TradeApi.install(this, store);
        CardApi.install(this, store);
        AuthStepApi.install(this, store);
        FaceApi.install(this, store);
        machine = MachineApi.install(this, trade);
        reward = RewardApi.install(this, store);
    }

    /** Starts on 127.0.0.1 and an ephemeral port. */
    public static StubServer start() {
        return start(0);
    }

    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not bind port " + port, e);
        }
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8800);
        System.out.println(s.baseUrl());
    }

    /** "http://127.0.0.1:PORT/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    // ---- registry ----

    /** Registers (or replaces) the endpoint for path, e.g. "login" or "appConfig/version". */
    public void on(String path, Endpoint endpoint) {
        synchronized (store) {
            endpoints.put(path, endpoint);
        }
    }

    /** Like on(), but calls without a live session answer 401 "登录已失效，请重新登录"; call.merchant is then non-null. */
    public void onSession(String path, Endpoint endpoint) {
        on(path, call -> {
            if (call.merchant == null) throw new ApiError(401, SESSION_EXPIRED);
            return endpoint.handle(call);
        });
    }

    /** The endpoint registered for path, or null: a test may wrap it with on(path, ...) and put it back. */
    public Endpoint endpoint(String path) {
        synchronized (store) {
            return endpoints.get(path);
        }
    }

    // ---- test API: what a device, the SMS gateway or an operator would do ----

    /** The state itself; hold its lock (synchronized (store)) while touching it from a test thread. */
    public Store store() {
        return store;
    }

    public Merchant addMerchant(String phone, String password) {
        synchronized (store) {
            return store.addMerchant(phone, password);
        }
    }

    public Merchant merchant(String phone) {
        synchronized (store) {
            return store.merchantsByPhone.get(phone);
        }
    }

    /** The last SMS code sent to phone and not yet used, or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            return store.smsCodes.get(phone);
        }
    }

    public void publishVersion(int version, String versionName, boolean force, String downloadUrl, String content) {
        synchronized (store) {
            store.release = new Store.Release(version, versionName, force, downloadUrl, content);
        }
    }

    /**
     * What the operator does: sends the merchant of phone an unread message, messageType 300 (服务通知), 100 (系统公告)
     * or 200 (活动信息).
     */
    public Message pushMessage(String phone, int messageType, String title, String content) {
        if (messageType != Message.SERVICE && messageType != Message.ANNOUNCEMENT && messageType != Message.ACTIVITY)
            throw new IllegalArgumentException("messageType " + messageType);
        synchronized (store) {
            Merchant m = store.merchantsByPhone.get(phone);
            if (m == null) throw new IllegalArgumentException("no merchant " + phone);
            return store.pushMessage(m, messageType, title, content);
        }
    }

    /** What the operator does: adds a home icon of iconType, last in the grid, that opens skipUrl where its type says so. */
    public JsonObject addIcon(int iconType, String iconName, String skipUrl) {
        synchronized (store) {
            JsonObject icon = HomeApi.icon(iconType, iconName, store.icons.size() + 1);
            icon.addProperty("skipUrl", skipUrl);
            store.icons.add(icon);
            return icon;
        }
    }

    /** Adds or replaces item key in list ("protocolList", "descList", ...); a null value removes it. */
    public void putResource(String list, String key, String name, String value, String remark) {
        synchronized (store) {
            if (value == null) {
                Map<String, JsonObject> items = store.resources.get(list);
                if (items != null) items.remove(key);
            } else {
                store.putResource(list, key, name, value, remark);
            }
        }
    }

    /** What the operator keeps: adds a row (a JSON object) to the reference table listed by endpoint table ("area", "merchant/mcc", "bank_type"). */
    public void putRow(String table, String json) {
        synchronized (store) {
            store.tables.computeIfAbsent(table, k -> new ArrayList<>()).add(JsonParser.parseString(json).getAsJsonObject());
        }
    }

    /**
     * What the merchant's POS machine (terminal) does: a card trade of amount fen on channel 100/200 (foreign cards)
     * or 300; one that needs the card holder's signature waits for the app to upload it. On the merchant's bound POS,
     * a swipe of an unpaid SVIP order's price pays it. Answers the trade id.
     */
    public String swipe(String phone, String terminal, long amount, String cardNum, int channel, boolean needSign) {
        synchronized (store) {
            Merchant m = merchant(phone);
            MachineApi.Device pos = machine.devices.get(terminal);
            if (pos != null && pos.boundTo == m) svip.swiped(m, amount);
            return trade.swipe(m, amount, cardNum, channel, needSign, terminal).id;
        }
    }

    /**
     * What the WeChat and Alipay channels do (an operator here): accept the submitted entry of the merchant of phone,
     * regStatus 200 with their sub-merchant ids and the Alipay QR code.
     */
    public void acceptEntry(String phone) {
        synchronized (store) {
            RealNameApi.accept(this, store, merchant(phone));
        }
    }

    /** What the paying customer does: pays the Alipay QR order outTradeNo, or fails to with payMsg when that is not null. */
    public void payQrCode(String outTradeNo, String payMsg) {
        synchronized (store) {
            trade.payQrCode(outTradeNo, payMsg);
        }
    }

    /**
     * What the operator does: puts item key in the home carousel; resProperty 1 opens value as a web page, 2 shows it as
     * a message, 3 opens it as an app route.
     */
    public void putCarouselItem(String key, String name, int resProperty, String value) {
        synchronized (store) {
            HomeApi.carousel(store, key, name, resProperty, value, name);
        }
    }

    /** What the operator does: adds a banner for the screens of functionType (400 trade detail, 500 quotas, 600 withdraw). */
    public void addBanner(int functionType, String headline, String guideLinkUrl) {
        JsonObject b = new JsonObject();
        b.addProperty("guideLinkUrl", guideLinkUrl);
        b.addProperty("isNeedTopTransparent", false);
        b.addProperty("headline", headline);
        synchronized (store) {
            trade.banners.computeIfAbsent(functionType, k -> new com.google.gson.JsonArray()).add(b);
        }
    }

    /** What the operator does: puts a device in stock, pre-bound to the merchant of phone unless null; a will device is bound after a signature instead of a face check. */
    public void addDevice(String sn, int type, String typeName, boolean will, String preBoundPhone) {
        synchronized (store) {
            MachineApi.Device d = new MachineApi.Device();
            d.sn = sn;
            d.type = type;
            d.typeName = typeName;
            d.will = will;
            d.preBoundTo = preBoundPhone == null ? null : merchant(preBoundPhone);
            machine.devices.put(sn, d);
        }
    }

    /** What the operator does: credits the merchant of phone a reward of amount fen (remark: what it is for). */
    public void reward(String phone, long amount, String remark) {
        synchronized (store) {
            reward.reward(merchant(phone), amount, remark);
        }
    }

    /** What the operator does: the POS deposit of amount fen of the merchant of phone becomes withdrawable. */
    public void deposit(String phone, long amount) {
        synchronized (store) {
            reward.deposit(merchant(phone), amount);
        }
    }

    // ---- transport ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] raw = readAll(ex.getRequestBody());
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("pages/") && path.endsWith(".html")) {
                String html;
                synchronized (store) {
                    html = AppConfigApi.page(store, path.substring(6, path.length() - 5));
                }
                if (html == null) send(ex, 404, "text/plain", "not found");
                else send(ex, 200, "text/html; charset=utf-8", html);
                return;
            }
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("files/")) {
                byte[] file;
                synchronized (store) {
                    file = store.files.get(path);
                }
                if (file == null) send(ex, 404, "text/plain", "not found");
                else send(ex, 200, "application/octet-stream", file);
                return;
            }
            Endpoint endpoint;
            synchronized (store) {
                endpoint = endpoints.get(path);
            }
            if (endpoint == null || !"POST".equals(ex.getRequestMethod())) {
                send(ex, 404, "text/plain", "not found");
                return;
            }
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            JsonObject body = new JsonObject(), header = new JsonObject();
            Map<String, Call.Part> parts = Collections.emptyMap();
            try {
                if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
                    parts = Envelope.multipart(contentType, raw);
                    for (Call.Part p : parts.values()) {
                        if (p.filename != null) continue;
                        JsonPrimitive v = new JsonPrimitive(new String(p.data, StandardCharsets.UTF_8));
                        body.add(p.name, v);
                        if (HEADER_FIELDS.contains(p.name)) header.add(p.name, v);
                    }
                } else {
                    JsonObject plain = Envelope.open(new String(raw, StandardCharsets.UTF_8));
                    if (plain.has("body") && plain.get("body").isJsonObject()) body = plain.getAsJsonObject("body");
                    if (plain.has("header") && plain.get("header").isJsonObject()) header = plain.getAsJsonObject("header");
                }
            } catch (Exception e) {
                send(ex, 400, "application/json; charset=utf-8", reply(400, "请求报文无法解析", null));
                return;
            }
            // query parameters (the face service's login) are read as body fields the body does not have
            String query = ex.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && !body.has(kv[0])) body.addProperty(kv[0], java.net.URLDecoder.decode(kv[1], "UTF-8"));
            }
            String token = ex.getRequestHeaders().getFirst("authtoken");
            if (token == null) token = "";
            String json;
            synchronized (store) {
                Call call = new Call(path, body, header, token, store.sessions.get(token), parts);
                try {
                    Object result = endpoint.handle(call);
                    json = result instanceof Endpoint.Reply
                            ? reply(0, ((Endpoint.Reply) result).msg, ((Endpoint.Reply) result).data)
                            : reply(0, "成功", result);
                } catch (ApiError e) {
                    json = reply(e.code, e.getMessage(), null);
                }
            }
            send(ex, 200, "application/json; charset=utf-8", json);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", reply(500, "服务器内部错误", null));
        } finally {
            ex.close();
        }
    }

    private static String reply(int code, String msg, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("msg", msg);
        r.put("data", data);
        return GSON.toJson(r);
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
