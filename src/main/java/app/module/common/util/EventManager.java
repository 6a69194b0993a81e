package app.module.common.util;

/**
 * Counts the screens that take events: a screen registers while resumed and leaves on pause.
 */
public class EventManager {
    public static final EventManager instance = new EventManager();
    public int registered;

    public static EventManager getInstance() {
        return instance;
    }

    public void register() {
        registered++;
    }

    public void unregister(Object screen) {
        registered--;
    }
}
