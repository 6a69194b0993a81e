/* Stand-in for the Umeng push SDK's Huawei vendor channel (not served here): register accepts its arguments and registers nothing. */
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static void register(Application application) {
    }
}
