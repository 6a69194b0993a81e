/*
 * Static setters that write the injected AppCache and presenter straight into MainActivity's
 * fields, one field per method.
 */
package app.home;

import com.galbevo.rtjb.ui.main.MainActivity;

import app.cache.AppCache;

public final class MainActivityFieldInjector {

    public static void setAppCache(MainActivity instance, AppCache appCache) {
        instance.mAppCache = appCache;
    }

    public static void setPresenter(MainActivity instance, Presenter presenter) {
        instance.presenter = presenter;
    }

}
