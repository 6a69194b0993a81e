/*
 * Stand-in for the Tencent face SDK's resource class (not served here): its mipmap, an app resource in this build.
 * The SDK's other resource ids are the R$*.java files beside WbFaceWillImpl, pinned in res/values/public.xml.
 */
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk;

public final class R {
    private R() {}

    public static final class mipmap {
        public static final int wbcf_will_protocol = com.galbevo.rtjb.R.mipmap.wbcf_will_protocol;
    }
}
