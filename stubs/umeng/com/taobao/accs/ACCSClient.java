/* Stand-in for the Umeng/Taobao ACCS channel SDK (not served here): init accepts the config and opens no connection. */
package com.taobao.accs;

import android.content.Context;

public class ACCSClient {
    public static void init(Context context, AccsClientConfig config) {
    }
}
