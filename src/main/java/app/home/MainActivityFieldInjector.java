package app.home;

import com.galbevo.rtjb.ui.main.MainActivity;

import app.cache.AppCache;

public final class MainActivityFieldInjector {

    /**
     * Assigns fields directly, so MainActivity must keep appCache and presenter accessible here.
     */
    public static void setEventHandler(MainActivity instance, AppCache eventHandler) {
        instance.mAppCache = eventHandler;
    }

    public static void setPresenter(MainActivity instance, Presenter presenter) {
        instance.presenter = presenter;
    }

}
