/*
 * Turns request parameters into an encrypted JSON body. The parameters are nested beside a header
 * of device and merchant fields and serialized. The JSON is encrypted with a fresh random key, and
 * that key is RSA-encrypted with the configured public key. What is sent carries only the data and
 * sign fields.
 */
package app.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.orhanobut.logger.Logger;

import app.config.AppConfig;
import app.shared.common.util.AppUtils;
import app.shared.common.util.CryptoUtils;
import app.shared.common.util.NetworkUtils;
import app.util.PreferenceUtils;
import app.shared.common.util.RsaUtils;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ApiRequestFactory {

    /**
     * The caller's map is placed under body as is, not copied. Header values are read from
     * preferences at call time, so they reflect the merchant, push token and location stored at
     * that moment.
     */
    public static HashMap<String, Object> wrapWithHeader(HashMap<String, Object> body) {
        HashMap<String, Object> requestParams = new HashMap<>();
        HashMap<String, Object> header = new HashMap<>();
        header.put("merchantId", PreferenceUtils.getString("MERCHANT_ID"));
        header.put("code", PreferenceUtils.getString("MERCHANT_CODE"));
        header.put("sysSource", "ANDROID");
        header.put("channel", "App");
        header.put("clientIP", NetworkUtils.getClientIp());
        header.put("deviceId", AppUtils.getDeviceId());
        header.put("deviceToken", PreferenceUtils.getString("PUSH_TOKEN"));
        header.put("appVersion", AppUtils.getAppVersion());
        header.put("brandType", 100);
        header.put("deviceModel", android.os.Build.MODEL + "_" + android.os.Build.VERSION.RELEASE);
        // 地理位置信息
        header.put("latitude", PreferenceUtils.getString("latitude"));
        header.put("longitude", PreferenceUtils.getString("longitude"));
        requestParams.put("body", body);
        requestParams.put("header", header);
        return requestParams;
    }

    /**
     * 获取空参数的请求体
     *
     * @return RequestBody
     */
    public static RequestBody buildEmptyRequest() {
        // Even with no parameters, the payload carries the full header, with body serialized as an
        // empty object.
        HashMap<String, Object> map = new HashMap<>();
        return buildRequestBody(map);
    }

    /**
     * 将一般参数转换为 RequestBody
     *
     * @param requestParams 需要转换的参数集合
     * @return 转换后的 RequestBody
     */
    public static RequestBody buildRequestBody(HashMap<String, Object> requestParams) {
        // 包装 body 和 header
        requestParams = wrapWithHeader(requestParams);
        GsonBuilder gsonBuilder = new GsonBuilder();
        // serializeNulls keeps header keys whose preference is null as JSON null instead of
        // dropping them. disableHtmlEscaping leaves characters such as < and = unescaped.
        gsonBuilder.serializeNulls();
        gsonBuilder.disableHtmlEscaping();
        Gson gson = gsonBuilder.create();
        String originData = gson.toJson(requestParams);
        Logger.d("=== 请求参数为 %s", originData);
        // 加密数据，并包装到请求体中
        String randomKey = CryptoUtils.randomKey(16);
        String data = CryptoUtils.encrypt(originData, randomKey);
        String sign;
        // If RSA encryption throws, sign becomes an empty string and the request is still built
        // and returned with it.
        try {
            sign = RsaUtils.encrypt(randomKey, AppConfig.rsaPublicKey);
        } catch (Exception e) {
            e.printStackTrace();
            sign = "";
        }
        HashMap<String, Object> contract = new HashMap<>();
        contract.put("data", data);
        contract.put("sign", sign);
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(contract));
    }


}
