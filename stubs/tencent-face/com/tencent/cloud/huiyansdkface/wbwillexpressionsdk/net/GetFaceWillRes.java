/* Stand-in for the Tencent face SDK's will-resource request (not served here): the questions of the logged-in order. */
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net;

import com.google.gson.JsonObject;
import com.tencent.cloud.huiyansdkface.facelight.net.model.Param;

import facekit.sdk.shared.lib.core.tools.NetworkManager;
import facekit.sdk.shared.lib.net.NetListener;

public final class GetFaceWillRes {
    private GetFaceWillRes() {}

    public static final class GetFaceWillResResponse {
        public String code;
        public String msg;
        public String enMsg;
    }

    public static void requestExec(NetworkManager manager, String key, String enKey, NetListener listener) {
        JsonObject body = new JsonObject();
        body.addProperty("csrfToken", Param.getCsrfToken());
        body.addProperty("orderNo", Param.getOrderNo());
        manager.post("/api/grade/getWillResEn", key, enKey, body, GetFaceWillResResponse.class, listener);
    }
}
