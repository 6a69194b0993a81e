/* Stand-in for the Tencent face SDK's login request (not served here): opens a session of the order with the face service. */
package com.tencent.cloud.huiyansdkface.facelight.net;

import com.google.gson.JsonObject;
import com.tencent.cloud.huiyansdkface.facelight.net.model.Param;

import facekit.sdk.shared.lib.core.tools.NetworkManager;
import facekit.sdk.shared.lib.net.HttpCall;

public final class LoginRequest {
    private LoginRequest() {}

    public static final class LoginResponse {
        public String code;
        public String msg;
        public String debugMsg;
        public String enMsg;
    }

    /** api carries app_id, version, nonce, user_id and sign in its query. */
    public static void requestExec(NetworkManager manager, String api, long timestamp, String key, String enKey, HttpCall.HttpListener listener) {
        JsonObject body = new JsonObject();
        body.addProperty("orderNo", Param.getOrderNo());
        body.addProperty("timestamp", timestamp);
        manager.post(api, key, enKey, body, LoginResponse.class, listener);
    }
}
