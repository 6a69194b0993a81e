/* Stand-in for the Tencent face SDK's light-flash data (not served here): the GRADE mode sends none. */
package com.tencent.cloud.huiyansdkface.facelight.net.model.request.actlight;

public final class FlashReq {
}
