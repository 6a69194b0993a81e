/* Stand-in for the Umeng push SDK's vivo vendor channel (not served here): register accepts its arguments and registers nothing. */
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {
    public static void register(Context context) {
    }
}
