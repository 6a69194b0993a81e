/*
 * Gives the application's internal cache directory as the root for cached files.
 */
package app.shared.common.util;

import java.io.File;

import app.base.BaseApplication;

public class StorageUtils {

    public static File getCacheRoot() {
        return BaseApplication.getAppInstance().getCacheDir();
    }
}
