package app.util;

import android.content.res.Resources;

import app.base.BaseApplication;

public class ResourceUtil {

    /**
     * The system's status bar height in pixels, or 0 when the system does not declare one.
     */
    public static int getStatusBarHeight() {
        Resources resources = BaseApplication.getAppInstance().getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getColor(int id) {
        return BaseApplication.getAppInstance().getColor(id);
    }

    public static float getDimension(int id) {
        return BaseApplication.getAppInstance().getResources().getDimension(id);
    }
}
