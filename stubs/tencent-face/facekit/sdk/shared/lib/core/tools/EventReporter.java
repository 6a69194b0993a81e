/* Stand-in for the Tencent face SDK's event reporter (not served here): events and fields go to the log only. */
package facekit.sdk.shared.lib.core.tools;

import android.content.Context;

import facekit.sdk.shared.lib.log.util.Logger;

import java.util.Properties;

public final class EventReporter {
    private static final EventReporter INSTANCE = new EventReporter();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void reportEvent(Context context, String event, String message, Properties extraInfo) {
        Logger.info("EventReporter", event + ": " + message + " " + extraInfo);
    }

    public void putField(String name, String value) {
        Logger.info("EventReporter", name + "=" + value);
    }
}
