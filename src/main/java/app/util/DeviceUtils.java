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

    /**
     * A name with every character but the last masked: "张三" gives "*三". Null or empty gives "".
     */
    public static String maskName(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        StringBuilder masked = new StringBuilder();
        for (int i = 1; i < name.length(); i++) {
            masked.append('*');
        }
        return masked.append(name.charAt(name.length() - 1)).toString();
    }

    /**
     * An 11-digit phone with its middle four digits masked: "13812345678" gives "138****5678".
     * Any other value is returned as it is ("" for null).
     */
    public static String maskPhone(String phone) {
        if (phone == null) {
            return "";
        }
        if (phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
