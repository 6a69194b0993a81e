package app.core.base.util;

public class DateFormatUtil {

    /**
     * Whole days between two millisecond times, later minus earlier.
     */
    public static long getTimeDiff(long later, long earlier) {
        return (later - earlier) / (24L * 60 * 60 * 1000);
    }
}
