/* Stand-in for the Umeng/Taobao Agoo push SDK (not served here): setAccsConfigTag accepts the tag and does nothing. */
package com.taobao.agoo;

import android.content.Context;

public class TaobaoRegister {
    public static void setAccsConfigTag(Context context, String tag) {
    }
}
