/* Stand-in for the Tencent face SDK's login listener (not served here). */
package com.tencent.cloud.huiyansdkface.facelight.api.listeners;

import facekit.sdk.shared.lib.core.will.WbFaceError;

public interface WbCloudFaceVerifyLoginListener {
    void onLoginSuccess();

    void onLoginFailed(WbFaceError error);
}
