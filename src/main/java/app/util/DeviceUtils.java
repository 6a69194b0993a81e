package app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.math.BigDecimal;

public class DeviceUtils {

    public static void callPhone(String phone, Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /**
     * An amount in fen as yuan with two decimals: 9900 gives "99.00".
     */
    public static String convertYuanNoMark(long fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).setScale(2).toPlainString();
    }

    /**
     * An amount in fen as yuan with the unit: 500000 gives "5000.00元".
     */
    public static String formatYuan(long fen) {
        return convertYuanNoMark(fen) + "元";
    }

    /**
     * An amount in fen as whole yuan: 2500 gives "25".
     */
    public static String formatYuanInt(long fen) {
        return String.valueOf(fen / 100);
    }

    public static String formatAmount(long fen) {
        return convertYuanNoMark(fen);
    }

    public static boolean isValidPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    /**
     * Dark status bar text needs Android 6.0.
     */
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
     * The merchant's name as shown: "" for null.
     */
    public static String formatMerchantName(String name) {
        return name == null ? "" : name;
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
