/*
 * Wipes locally held state. clearAllData erases preferences, the in-memory cache, web cookies and
 * storage, and both disk caches. resetSession clears only user info, the session and the in-memory
 * cache before clearing cookies.
 */
package app.resource;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;

import app.base.BaseApplication;
import app.cache.AppCache;
import app.util.PreferenceUtils;
import app.util.SessionHolder;

import com.bumptech.glide.Glide;

import java.io.IOException;

/**
 * 缓存清理
 */
public class CacheCleaner {

    /**
     * 清除文件数据+清除文件磁盘缓存
     */
    public static void clearAllData() {
        PreferenceUtils.clear();
        AppCache.getInstance().clear();
        clearCookies();
        try {
            // A failed disk-cache clear is only printed, so the remaining steps still run.
            BaseApplication.getAppInstance().getAppComponent().clearDiskCache();
        } catch (IOException e) {
            e.printStackTrace();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Glide's clearDiskCache must run off the main thread, hence the separate thread;
                // it may finish after this method returns.
                Glide.get(BaseApplication.getAppInstance()).clearDiskCache();
            }
        }).start();
    }

    public static void clearCookies() {
        CookieSyncManager.createInstance(BaseApplication.getAppInstance());
        CookieManager cookieManager = CookieManager.getInstance();
        // removeSessionCookies and flush exist from API 21. Older devices fall back to
        // removeAllCookie plus a CookieSyncManager sync, which relies on the createInstance call
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookie();
            cookieManager.flush();
        } else {
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
        WebStorage.getInstance().deleteAllData();
    }

    /**
     * 重置Session相关数据
     */
    public static void resetSession() {
        PreferenceUtils.clearUserInfo();
        SessionHolder.session = null;
        AppCache.getInstance().clear();
        clearCookies();
    }

}
