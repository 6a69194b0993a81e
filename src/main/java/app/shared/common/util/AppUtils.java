package app.shared.common.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import app.base.BaseApplication;
import app.util.PreferenceUtils;

public class AppUtils {

    public static PackageInfo packageInfo() {
        BaseApplication app = BaseApplication.getAppInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The version code, sent as appVersion in every request header.
     */
    public static String getAppVersion() {
        return String.valueOf(packageInfo().versionCode);
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(BaseApplication.getAppInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * True on the first call of an install only.
     */
    public static boolean isFirstRun() {
        boolean firstRun = !PreferenceUtils.getBoolean("HAS_RUN", false);
        PreferenceUtils.putBoolean("HAS_RUN", true);
        return firstRun;
    }
}
