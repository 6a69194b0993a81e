/* Stand-in for the Tencent face SDK's live-page settings (not served here): the texts it shows. */
package facekit.sdk.shared.lib.core.will;

public final class FaceConfig {
    public String serverErrorMsg = "服务异常";
    public String networkErrorMsg = "网络异常";
    public String cameraOpen = "开启相机";
    public String cameraTip = "刷脸需要使用相机";
    public String cameraSetup = "请在设置中开启相机权限";
}
