/* Stand-in for the Tencent face SDK's comparison result (not served here): code "0" passes. */
package com.tencent.cloud.huiyansdkface.facelight.net.model;

public final class FaceWillResult {
    public String code;
    public String msg;

    @Override
    public String toString() {
        return "FaceWillResult{" + code + "," + msg + "}";
    }
}
