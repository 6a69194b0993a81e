/* Stand-in for the Umeng push SDK's OPPO vendor channel (not served here): register accepts its arguments and registers nothing. */
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
    }
}
