/* Stand-in for the Umeng push SDK (not served here): callback for PushAgent.register. */
package com.umeng.message.api;

public interface UPushRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String desc);
}
