package app.modules.base.util;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the Activity class carried in the intent's "stratActivity" extra, from any context.
 */
public class ActivityNavigator {

    public static void start(Context context, Intent intent, boolean newTask) {
        intent.setClass(context, (Class<?>) intent.getSerializableExtra("stratActivity"));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
