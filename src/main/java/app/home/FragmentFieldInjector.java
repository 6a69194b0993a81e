/*
 * Static setters that write the injected AppCache and presenter contract straight into a
 * HomeFragment's fields, one field per method.
 */
package app.home;

import app.cache.AppCache;

public final class FragmentFieldInjector {

    public static void setAppCache(HomeFragment instance, AppCache appCache) {
        instance.appCache = appCache;
    }

    public static void setPresenterContract(HomeFragment instance, HomePresenterContract presenterContract) {
        instance.presenter = presenterContract;
    }

}
