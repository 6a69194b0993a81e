package app.core.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {

    /**
     * Whole days between two millisecond times, later minus earlier.
     */
    public static long getTimeDiff(long later, long earlier) {
        return (later - earlier) / (24L * 60 * 60 * 1000);
    }

    /**
     * Rewrites date from pattern "from" to pattern "to"; a null or unparseable date is returned
     * unchanged ("" for null).
     */
    public static String formatDate(String date, String from, String to) {
        if (date == null) {
            return "";
        }
        try {
            return new SimpleDateFormat(to, Locale.CHINA).format(new SimpleDateFormat(from, Locale.CHINA).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * date in pattern, e.g. "yyyyMM".
     */
    public static String getTime(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Today as yyyy-MM-dd.
     */
    public static String currentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * Whole days from the earlier yyyy-MM-dd date to the later one.
     */
    public static long diff(String later, String earlier) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            return getTimeDiff(format.parse(later).getTime(), format.parse(earlier).getTime());
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
