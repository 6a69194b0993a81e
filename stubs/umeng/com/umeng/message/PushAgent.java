/* Stand-in for the Umeng push SDK (not served here): one agent per process; register answers onSuccess with a UUID token made for this install, and the click handler is kept for tests. */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.api.UPushRegisterCallback;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private final String deviceToken = UUID.randomUUID().toString();
    private volatile UmengNotificationClickHandler clickHandler;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    public void onAppStart() {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.clickHandler = handler;
    }

    /** The handler last set, so a test can hand it a UMessage. */
    public UmengNotificationClickHandler getNotificationClickHandler() {
        return clickHandler;
    }

    /** Answers at once, on the calling thread, with this install's token. */
    public void register(UPushRegisterCallback callback) {
        if (callback != null) callback.onSuccess(deviceToken);
    }
}
