/* Stand-in for the Tencent face SDK's verify status (not served here): the verify mode the app asks for. */
package com.tencent.cloud.huiyansdkface.facelight.process;

public final class FaceVerifyStatus {
    private FaceVerifyStatus() {}

    public enum Mode { GRADE }
}
