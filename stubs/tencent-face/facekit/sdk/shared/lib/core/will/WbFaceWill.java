/* Stand-in for the Tencent face SDK's flow interface (not served here): the steps the verify process drives. */
package facekit.sdk.shared.lib.core.will;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;

import com.tencent.cloud.huiyansdkface.facelight.net.model.FaceWillResult;
import com.tencent.cloud.huiyansdkface.facelight.net.model.WbFaceWillContent;
import com.tencent.cloud.huiyansdkface.facelight.net.model.request.actlight.FlashReq;
import com.tencent.cloud.huiyansdkface.facelight.net.model.result.LoginResult;

public interface WbFaceWill {
    void onStartFaceVerify(Context context);

    void onEnterFaceLivePage(FaceConfig faceConfig);

    void onPreviewFrame(byte[] imageData);

    void onFaceStatusChanged(int status);

    void onQuitFaceLivePage();

    void getFaceResource(boolean inited, String corpId, ResultCallback<WbFaceWillContent> callback);

    void getFaceResult(String nonce, byte[] video, byte[] reflect, String sequenceNo, String orderNo, String historyMsg,
                       FlashReq flashReq, String label, ResultCallback<FaceWillResult> callback);

    void startWill(FragmentManager manager, int container, Bundle bundle, WillResultListener resultListener, WillListener willListener);

    void stopWill(FragmentManager manager);

    void login(String openApiNonce, String openApiSign, long timestamp, ResultCallback<LoginResult> resultListener);

    int getProtocolImgSrc();

    PermissionList getPermissionList();
}
