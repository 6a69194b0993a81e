package app.shared.common.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.galbevo.commonbusiness.entity.MerchantInfo;

import app.base.BaseApplication;
import app.cache.AppCache;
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

    public static int getVersionCode() {
        return packageInfo().versionCode;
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

    /**
     * Whether the cached merchant has passed WeChat real-name authentication (false while no
     * merchant is cached).
     */
    public static boolean isRealNameVerified() {
        MerchantInfo info = AppCache.getInstance().getMerchantInfo().getValue();
        return info != null && info.isWxAuth();
    }
}
