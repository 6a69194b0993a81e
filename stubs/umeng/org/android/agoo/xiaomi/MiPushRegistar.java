/* Stand-in for the Umeng push SDK's Xiaomi vendor channel (not served here): register accepts its arguments and registers nothing. */
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
    }
}
