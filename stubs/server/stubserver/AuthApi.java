/*
 * Stand-in backend for tests and local runs: uploaded files kept and served, the OCR service (a plain stand-in
 * that reads the text an image carries, see ocrText) and the merchant's ID-card renewal.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

final class AuthApi {
    private AuthApi() {}

    static void install(StubServer s, Store st) {
        for (String path : new String[]{"upload/images", "upload/orderImage"}) s.onSession(path, call -> keep(s, st, call));

        // Reference tables: the rows under the "parent" sent (areas and MCC categories; the top level without one),
        // whose name holds the "name" sent, if any (the bank search).
        for (String path : new String[]{"area", "merchant/mcc", "bank_type"}) s.onSession(path, call -> {
            JsonArray r = new JsonArray();
            String name = call.str("name") == null ? "" : call.str("name");
            for (JsonObject row : st.tables.getOrDefault(path, new ArrayList<>()))
                if (Objects.equals(Call.text(row, "parent"), call.str("parent"))
                        && String.valueOf(Call.text(row, "name")).contains(name)) r.add(row);
            return r;
        });

        // Reads the ID card in an uploaded file: the front gives name, number and sex, the back the validity.
        s.onSession("merchant/ocr/idCard", call -> {
            JsonObject text = ocrText(st, call.merchant, call.need("filepath"));
            boolean front = Boolean.parseBoolean(call.need("isFront"));
            JsonObject r = new JsonObject();
            for (String k : front ? new String[]{"name", "idcard", "sex"} : new String[]{"validDate"}) {
                String v = Call.text(text, k);
                if (v == null) throw new ApiError(3001, front ? "未识别到身份证正面" : "未识别到身份证背面");
                r.addProperty(k, v);
            }
            return r;
        });

        // Reads the business licence in an uploaded file; the licence image is that file.
        s.onSession("merchant/ocr/biz/license", call -> {
            String filepath = call.need("filepath");
            JsonObject text = ocrText(st, call.merchant, filepath), r = new JsonObject();
            for (String k : new String[]{"licenseName", "licenseRegNo", "license_reg_time", "license_valid_time", "license_address"}) {
                if (Call.text(text, k) == null) throw new ApiError(3002, "未识别到营业执照");
                r.addProperty(k, Call.text(text, k));
            }
            r.addProperty("licenseImg", filepath);
            return r;
        });

        // The merchant's type, industry, licence and three shop photos (the merchant's own uploads; type 100 may send none).
        s.onSession("merchant/update/company3Pictures", call -> {
            int type = call.intParam("merchantType", null);
            if (type != 100 && type != 200 && type != 300) throw new ApiError(1000, "参数错误：merchantType");
            for (String k : new String[]{"shopDoorImg", "shopPanoramicImg", "checkoutCounterImg", "licenseImg"}) {
                String v = call.str(k);
                if (v != null && !v.isEmpty()) ownFile(st, call.merchant, v);
                else if (!k.equals("licenseImg") && type != 100) throw new ApiError(1000, "缺少参数：" + k);
                call.merchant.profile.addProperty(k, v == null ? "" : v);
            }
            if (type != 100) call.merchant.profile.addProperty("mccCode", call.need("mcc_code"));
            for (String k : new String[]{"licenseName", "licenseRegNo"}) call.merchant.profile.addProperty(k, type == 100 ? "" : call.need(k));
            call.merchant.profile.add("merchantType", AccountApi.commonEnum(type, type == 300 ? "企业" : type == 200 ? "个体工商户" : "小微商户"));
            return null;
        });

        // The merchant's new ID card: both images must be the merchant's uploads.
        s.onSession("merchant/update/id_card", call -> {
            if (!call.merchant.merchantId.equals(call.need("merchant_id"))) throw new ApiError(1003, "商户信息不一致");
            for (String k : new String[]{"idcard_front_img", "idcard_back_img"}) ownFile(st, call.merchant, call.need(k));
            call.merchant.profile.addProperty("realName", call.need("realname"));
            keepIdCardNo(call.merchant.profile, call.need("idcard_no"));
            call.merchant.profile.addProperty("idCardValidRange", call.need("id_card_valid_range"));
            call.merchant.profile.addProperty("gender", call.intParam("gender", 0));
            call.merchant.profile.addProperty("idCardFrontImg", call.str("idcard_front_img"));
            call.merchant.profile.addProperty("idCardBackImg", call.str("idcard_back_img"));
            return null;
        });
    }

    static byte[] ownFile(Store st, Merchant m, String filepath) throws ApiError {
        byte[] data = st.files.get(filepath);
        if (data == null || !filepath.startsWith("files/" + m.merchantId + "/")) throw new ApiError(1004, "文件不存在");
        return data;
    }

    /**
     * What OCR would read off the image: here, the JSON object of the image's PNG text chunk "ocr" (what a
     * photo carries as readable text). An image without one reads as empty.
     */
    static JsonObject ocrText(Store st, Merchant m, String filepath) throws ApiError {
        ByteBuffer png = ByteBuffer.wrap(ownFile(st, m, filepath));
        if (png.remaining() < 8 || png.getLong() != 0x89504E470D0A1A0AL) return new JsonObject();
        while (png.remaining() >= 12) {
            int length = png.getInt();
            byte[] type = new byte[4];
            png.get(type);
            byte[] data = new byte[length];
            png.get(data);
            png.getInt();
            String chunk = new String(data, StandardCharsets.ISO_8859_1);
            if (new String(type, StandardCharsets.US_ASCII).equals("tEXt") && chunk.startsWith("ocr\0"))
                return JsonParser.parseString(chunk.substring(4)).getAsJsonObject();
        }
        return new JsonObject();
    }

    /** Keeps the merchant's ID number, and as maussNo its Base64, which the bind screen decodes for the face check. */
    static void keepIdCardNo(JsonObject profile, String idCardNo) {
        profile.addProperty("idCardNo", idCardNo);
        profile.addProperty("maussNo", Base64.getEncoder().encodeToString(idCardNo.getBytes(StandardCharsets.UTF_8)));
    }

    /** Keeps the "file" part; answers its server path and the URL it is served at (GET files/...). */
    static JsonObject keep(StubServer s, Store st, Call call) throws ApiError {
        Call.Part file = call.parts.get("file");
        if (file == null || file.data.length == 0) throw new ApiError(1000, "缺少参数：file");
        String name = file.filename == null ? "" : file.filename;
        String filepath = "files/" + call.merchant.merchantId + "/" + (++st.fileSeq)
                + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
        st.files.put(filepath, file.data);
        JsonObject r = new JsonObject();
        r.addProperty("filepath", filepath);
        r.addProperty("uri", s.baseUrl() + filepath);
        return r;
    }
}
