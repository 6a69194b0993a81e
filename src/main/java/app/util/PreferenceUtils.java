/*
 * Wraps one private SharedPreferences file with typed getters and setters. Every write goes
 * through apply(), so it reaches memory at once and disk in the background. Login state is read
 * from the stored auth token, and clearUserInfo removes it along with the merchant keys.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.base.BaseApplication;

/**
 * The app's one preference store. The session is the stored auth token: logged in while it is set.
 */
public class PreferenceUtils {

    /**
     * Each call looks the store up by name, and Android returns the same instance for the same
     * name, so a value written by one call is seen by the next.
     */
    public static SharedPreferences preferences() {
        return BaseApplication.getAppInstance().getSharedPreferences("rtjb_preferences", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A missing key reads as "".
        return preferences().getString(key, "");
    }

    public static void put(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return preferences().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return preferences().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public static String getAuthToken() {
        return getString("AUTH_TOKEN");
    }

    public static void clear() {
        preferences().edit().clear().apply();
    }

    /**
     * Ends the stored session; the login name stays for the login screen.
     */
    public static void clearUserInfo() {
        preferences().edit().remove("AUTH_TOKEN").remove("MERCHANT_ID").remove("MERCHANT_CODE").apply();
    }

    public static boolean isLogin() {
        // An empty or missing token counts as logged out.
        return !TextUtils.isEmpty(getAuthToken());
    }
}
