package app.util;

import android.os.Build;

public class DeviceUtils {

    /**
     * Dark status bar text needs Android 6.0.
     */
    public static boolean isValidPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    public static boolean isDarkFontUnsupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
}
