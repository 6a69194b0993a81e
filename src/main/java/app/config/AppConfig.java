/*
 * Picks the API base address and the matching RSA public key from a debug flag and a stored
 * preference, after its static block loads a native library.
 */
package app.config;

import android.text.TextUtils;

import com.galbevo.openapi.OpenApi;

import app.util.PreferenceUtils;

import java.util.LinkedHashMap;

public class AppConfig {

    static {
        System.loadLibrary("config");
    }

    /**
     * 为 true 时使用非生产环境的公钥
     */
    public static boolean usingAltKey = false;

    /**
     * 默认状态下是生产环境
     */
    public static boolean debug = false;

    public static final String publicKey = OpenApi.getPublicKeyByRTJB();

    public static final LinkedHashMap<String, String> baseUrls = new LinkedHashMap<String, String>() {
        {
            put("开发168", "http://192.168.20.79:8800/");
            put("开发127", "http://192.168.20.127:8800/");
            put("测试", "http://api-test.example:82/");
            put("生产", "https://api.example/");
        }
    };

    /**
     * Static fields initialize in textual order, so this runs while debug is still false and
     * yields the production address. Changing debug later has no effect until resolveBaseUrl and
     * resolvePublicKey are called again.
     */
    public static String baseUrl = resolveBaseUrl();

    public static String rsaPublicKey = resolvePublicKey();

    /**
     * 获取当前环境的 BaseUrl
     *
     * @return 返回生产环境或者自定义的接口地址
     */
    public static String resolveBaseUrl() {
        String baseUrlPref;
        if (debug) {
            baseUrlPref = PreferenceUtils.getString("BASE_URL");
            // An empty or missing preference falls back to the first development address.
            return TextUtils.isEmpty(baseUrlPref) ? "http://192.168.20.79:8800/" : baseUrlPref;
        } else {
            return "https://api.example/";
        }
    }

    /**
     * 获取当前环境匹配的 RSA公钥
     *
     * @return 返回当前环境的公钥
     */
    public static String resolvePublicKey() {
        if (debug) {
            // Only an exact match with the production address selects the production key. Any
            // other stored value, including none, selects the embedded key and sets usingAltKey.
            if ("https://api.example/".equals(PreferenceUtils.getString("BASE_URL"))) {
                usingAltKey = false;
                return publicKey;
            } else {
                usingAltKey = true;
                return "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDEF64RKjCjwkX9gBwJxEphID8IoaCdViAr154jWCgqSFXN7/j9ItoyP6lLYR7Q0+r/rExleh2T20Jm2xplX32QQ1GmLJSiin3BPluuJK5kGsh5BmGIN6a+xXwDYFLg50++00uG6/V4gxM7QZVL5yuAm3pL6jrhBk3w4D3MTeQmOwIDAQAB";
            }
        } else {
            usingAltKey = false;
            return publicKey;
        }
    }
}
