/* Stand-in for the Tencent face SDK's will-page texts (not served here). */
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.config;

public final class WbWillUiTips {
    public String kyc_will_audio_open = "开启麦克风";
    public String kyc_will_audio_tip = "意愿确认需要录制您的回答";
    public String kyc_will_audio_setup = "请在设置中开启麦克风权限";
}
