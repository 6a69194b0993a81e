/* Stand-in for the Umeng push SDK's Meizu vendor channel (not served here): register accepts its arguments and registers nothing. */
package org.android.agoo.mezu;

import android.content.Context;

public class MeizuRegister {
    public static void register(Context context, String appId, String appKey) {
    }
}
