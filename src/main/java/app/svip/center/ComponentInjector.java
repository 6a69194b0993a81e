package app.svip.center;

import app.cache.AppCache;

public final class ComponentInjector {
    /**
     * Static setter that assigns the AppCache to the fragment's userStore field.
     */
    public static void setUserStore (SvipCenterFragment svipCenterFragment, AppCache appCache) {
        svipCenterFragment.userStore = appCache;
    }
}
