/*
 * Stand-in backend for tests and local runs: face checks. The app asks for an order's start data (face/faceInfo by
 * name and ID number, face/willFaceInfo by SN with the merchant's own identity); the face SDK logs the order in
 * (api/idap/v2/ssoLoginEn, willLoginEn: its nonce, user and sign), fetches the will question (api/grade/getWillResEn)
 * and sends what its live page took (api/grade/facecompareEn, willFacecompareEn); the app then reads the order's
 * result. Comparison is a plain stand-in: the face in front of the camera is the merchant's, so it passes when the
 * order's identity is the merchant's (and, for a will check, an answer was heard: label "1").
 * The SDK's answers are {"enMsg"}: the result JSON under the AES key its enKey carries.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class FaceApi {
    private FaceApi() {}

    static final String APP_ID = "TIDASTUB", VERSION = "1.0.0";

    static final class Order {
        final Merchant merchant;
        final JsonObject info = new JsonObject();
        final String name, idNo, sn;
        String csrfToken, photo, failMsg = "未完成刷脸";

        Order(Merchant merchant, String name, String idNo, String sn) {
            this.merchant = merchant;
            this.name = name;
            this.idNo = idNo;
            this.sn = sn;
        }
    }

    static void install(StubServer s, Store st) {
        Map<String, Order> orders = new HashMap<>();
        s.onSession("face/faceInfo", call -> order(orders, new Order(call.merchant, call.need("name"), call.need("idNo"), null)));
        s.onSession("face/willFaceInfo", call -> order(orders, new Order(call.merchant,
                Call.text(call.merchant.profile, "realName"), Call.text(call.merchant.profile, "idCardNo"), call.need("sn"))));
        for (String path : new String[]{"face/faceResult", "face/willFaceResult"})
            s.onSession(path, call -> {
                Order o = orders.get(call.need("orderNo"));
                if (o == null || o.merchant != call.merchant) throw new ApiError(4004, "订单不存在");
                JsonObject r = new JsonObject(), result = new JsonObject();
                r.addProperty("code", o.photo != null ? 0 : 1);
                r.addProperty("msg", o.photo != null ? "成功" : o.failMsg);
                result.addProperty("photo", o.photo != null ? o.photo : "");
                r.add("result", result);
                return r;
            });

        for (String path : new String[]{"api/idap/v2/ssoLoginEn", "api/idap/v2/willLoginEn"})
            s.on(path, call -> {
                JsonObject r = new JsonObject();
                Order o = orders.get(call.need("orderNo"));
                if (o == null || !call.need("sign").equals(sign(o.info, call.need("nonce")))
                        || !call.need("user_id").equals(o.info.get("openApiUserId").getAsString())) {
                    r.addProperty("code", "66660002");
                    r.addProperty("msg", "签名校验失败");
                } else {
                    o.csrfToken = UUID.randomUUID().toString();
                    r.addProperty("code", "0");
                    r.addProperty("gradeCompareType", o.sn == null ? "idCard" : "willExpression");
                    r.addProperty("optimalGradeType", "GRADE");
                    r.addProperty("csrfToken", o.csrfToken);
                }
                return sealed(call, r);
            });

        s.on("api/grade/getWillResEn", call -> {
            Order o = session(orders, call);
            String audio = "files/face/" + o.info.get("agreementNo").getAsString() + ".wav";
            st.files.put(audio, tone());
            JsonObject content = new JsonObject();
            content.addProperty("question", "您是否本人自愿在设备" + o.sn + "上签署承诺？");
            content.addProperty("questionAudio", s.baseUrl() + audio);
            content.addProperty("answer", "是");
            JsonArray list = new JsonArray();
            list.add(content);
            JsonObject r = new JsonObject();
            r.addProperty("code", "0");
            r.add("willContentList", list);
            return sealed(call, r);
        });

        for (String path : new String[]{"api/grade/facecompareEn", "api/grade/willFacecompareEn"})
            s.on(path, call -> {
                Order o = session(orders, call);
                byte[] photo = Base64.getDecoder().decode(call.need("compareData"));
                JsonObject r = new JsonObject();
                if (!o.idNo.equals(Call.text(o.merchant.profile, "idCardNo")) || !o.name.equals(Call.text(o.merchant.profile, "realName"))) {
                    o.failMsg = "人脸与身份证信息不一致";
                    r.addProperty("code", "66660015");
                } else if (path.contains("will") && !"1".equals(call.str("label"))) {
                    o.failMsg = "未听到您的回答";
                    r.addProperty("code", "66660020");
                } else {
                    String file = "files/face/" + o.info.get("agreementNo").getAsString() + ".jpg";
                    st.files.put(file, photo);
                    o.photo = s.baseUrl() + file;
                    r.addProperty("code", "0");
                }
                r.addProperty("msg", o.photo != null ? "成功" : o.failMsg);
                return sealed(call, r);
            });
    }

    private static JsonObject order(Map<String, Order> orders, Order o) {
        String agreementNo = "FACE" + (orders.size() + 1);
        o.info.addProperty("faceId", "faceId" + agreementNo);
        o.info.addProperty("agreementNo", agreementNo);
        o.info.addProperty("openApiAppId", APP_ID);
        o.info.addProperty("openApiAppVersion", VERSION);
        o.info.addProperty("openApiNonce", UUID.randomUUID().toString().replace("-", ""));
        o.info.addProperty("openApiUserId", o.merchant.merchantId);
        o.info.addProperty("openApiSign", sign(o.info, o.info.get("openApiNonce").getAsString()));
        o.info.addProperty("license", "stub-licence");
        orders.put(agreementNo, o);
        return o.info;
    }

    /** SHA-1 (hex) of app id, user, nonce, version and order. */
    private static String sign(JsonObject info, String nonce) {
        String text = APP_ID + info.get("openApiUserId").getAsString() + nonce + VERSION + info.get("agreementNo").getAsString();
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The order whose SDK session csrfToken names, for the order it names. */
    private static Order session(Map<String, Order> orders, Call call) throws ApiError {
        Order o = orders.get(call.need("orderNo"));
        if (o == null || o.csrfToken == null || !o.csrfToken.equals(call.str("csrfToken"))) throw new ApiError(66660003, "会话已失效");
        return o;
    }

    /** {"enMsg": result under the AES key of the caller's enKey}. */
    private static JsonObject sealed(Call call, JsonObject result) throws ApiError {
        try {
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Envelope.key(call.need("enKey")), "AES"));
            JsonObject r = new JsonObject();
            r.addProperty("enMsg", Base64.getEncoder().encodeToString(aes.doFinal(result.toString().getBytes(StandardCharsets.UTF_8))));
            return r;
        } catch (ApiError e) {
            throw e;
        } catch (Exception e) {
            throw new ApiError(400, "密钥无法解析");
        }
    }

    /** The question's audio: one second of a 440 Hz tone, 8 kHz 16-bit mono WAV. */
    private static byte[] tone() {
        int rate = 8000;
        ByteBuffer pcm = ByteBuffer.allocate(rate * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < rate; i++) pcm.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        ByteBuffer head = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        head.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + rate * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(rate * 2);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(head.array(), 0, 44);
        out.write(pcm.array(), 0, rate * 2);
        return out.toByteArray();
    }
}
