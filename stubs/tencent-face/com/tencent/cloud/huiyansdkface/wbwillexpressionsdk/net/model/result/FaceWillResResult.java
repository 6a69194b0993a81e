/* Stand-in for the Tencent face SDK's will-resource result (not served here). */
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net.model.result;

import com.tencent.cloud.huiyansdkface.facelight.net.model.WbFaceWillContent;

public final class FaceWillResResult {
    public String code;
    public String msg;
    public WbFaceWillContent[] willContentList;

    @Override
    public String toString() {
        return "FaceWillResResult{" + code + "," + msg + "}";
    }
}
