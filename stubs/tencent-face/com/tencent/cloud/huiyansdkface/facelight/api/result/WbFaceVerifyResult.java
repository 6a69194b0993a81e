/* Stand-in for the Tencent face SDK's verify result (not served here): passed, or the error that ended it. */
package com.tencent.cloud.huiyansdkface.facelight.api.result;

import facekit.sdk.shared.lib.core.will.WbFaceError;

public final class WbFaceVerifyResult {
    private final WbFaceError error;

    public WbFaceVerifyResult(WbFaceError error) {
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public WbFaceError getError() {
        return error;
    }
}
