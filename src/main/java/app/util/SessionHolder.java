package app.util;

/**
 * The signed-in session kept in memory; it goes with the stored session.
 */
public class SessionHolder {
    public static Object session;
}
