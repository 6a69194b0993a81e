/* Stand-in for the Tencent face SDK's comparison request (not served here): sends what the live page captured for the order. */
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net;

import com.google.gson.JsonObject;
import com.tencent.cloud.huiyansdkface.facelight.net.model.Param;
import com.tencent.cloud.huiyansdkface.facelight.net.model.request.actlight.FlashReq;

import facekit.sdk.shared.lib.core.tools.NetworkManager;
import facekit.sdk.shared.lib.net.NetListener;

import java.util.Base64;

public final class GetWillFaceCompareResult {
    private GetWillFaceCompareResult() {}

    public static final class GetWillFaceResultResponse {
        public String code;
        public String msg;
        public String enMsg;
    }

    public static void requestExec(NetworkManager manager, String api, String key, String enKey, String nonce, byte[] compareData,
                                   byte[] verifyData, String sequenceNo, String orderNo, String historyMsg, FlashReq flashReq,
                                   String label, NetListener listener) {
        JsonObject body = new JsonObject();
        body.addProperty("csrfToken", Param.getCsrfToken());
        body.addProperty("nonce", nonce);
        body.addProperty("orderNo", orderNo);
        body.addProperty("sequenceNo", sequenceNo);
        body.addProperty("historyMsg", historyMsg);
        body.addProperty("label", label);
        body.addProperty("compareData", compareData == null ? "" : Base64.getEncoder().encodeToString(compareData));
        body.addProperty("verifyData", verifyData == null ? "" : Base64.getEncoder().encodeToString(verifyData));
        manager.post(api, key, enKey, body, GetWillFaceResultResponse.class, listener);
    }
}
