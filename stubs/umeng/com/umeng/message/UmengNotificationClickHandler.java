/* Stand-in for the Umeng push SDK (not served here): base notification-click handler; the app overrides dealWithCustomAction. */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
