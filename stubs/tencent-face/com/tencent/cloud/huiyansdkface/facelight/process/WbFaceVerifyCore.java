/*
 * Stand-in for the core of the Tencent face SDK's verify flow (not served here): logs the order in with the face
 * service and sends the photo the live page took for comparison; it has no will steps (no resource, no will page).
 */
package com.tencent.cloud.huiyansdkface.facelight.process;

import android.Manifest;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;

import com.tencent.cloud.huiyansdkface.facelight.net.LoginRequest;
import com.tencent.cloud.huiyansdkface.facelight.net.model.FaceWillResult;
import com.tencent.cloud.huiyansdkface.facelight.net.model.Param;
import com.tencent.cloud.huiyansdkface.facelight.net.model.WbFaceWillContent;
import com.tencent.cloud.huiyansdkface.facelight.net.model.request.actlight.FlashReq;
import com.tencent.cloud.huiyansdkface.facelight.net.model.result.LoginResult;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net.GetWillFaceCompareResult;

import facekit.sdk.shared.lib.core.tools.CryptoUtils;
import facekit.sdk.shared.lib.core.tools.NetworkManager;
import facekit.sdk.shared.lib.core.will.FaceConfig;
import facekit.sdk.shared.lib.core.will.PermissionList;
import facekit.sdk.shared.lib.core.will.ResultCallback;
import facekit.sdk.shared.lib.core.will.WbFaceError;
import facekit.sdk.shared.lib.core.will.WbFaceWill;
import facekit.sdk.shared.lib.core.will.WillListener;
import facekit.sdk.shared.lib.core.will.WillResultListener;
import facekit.sdk.shared.lib.net.HttpCall;
import facekit.sdk.shared.lib.net.NetListener;

import java.io.IOException;

public final class WbFaceVerifyCore implements WbFaceWill {
    private FaceConfig faceConfig = new FaceConfig();

    @Override
    public void onStartFaceVerify(Context context) {
    }

    @Override
    public void onEnterFaceLivePage(FaceConfig faceConfig) {
        this.faceConfig = faceConfig;
    }

    @Override
    public void onPreviewFrame(byte[] imageData) {
    }

    @Override
    public void onFaceStatusChanged(int status) {
    }

    @Override
    public void onQuitFaceLivePage() {
    }

    /** The core needs no resource. */
    @Override
    public void getFaceResource(boolean inited, String corpId, ResultCallback<WbFaceWillContent> callback) {
        callback.onSuccess(null);
    }

    @Override
    public void getFaceResult(String nonce, byte[] video, byte[] reflect, String sequenceNo, String orderNo, String historyMsg,
                              FlashReq flashReq, String label, ResultCallback<FaceWillResult> callback) {
        String key = CryptoUtils.generateKey();
        GetWillFaceCompareResult.requestExec(NetworkManager.getInstance(), "/api/grade/facecompareEn", key,
                CryptoUtils.buildSign(key, "GetFaceCompareResult:"), nonce, video, reflect, sequenceNo, orderNo, historyMsg,
                flashReq, label, new NetListener() {
                    @Override
                    public void onSuccess(HttpCall httpCall, Object responseObj) {
                        FaceWillResult result = open(((GetWillFaceCompareResult.GetWillFaceResultResponse) responseObj).enMsg,
                                FaceWillResult.class, key, "51100", callback);
                        if (result == null) return;
                        if ("0".equals(result.code)) callback.onSuccess(result);
                        else callback.onError(WbFaceError.fromResult(result));
                    }

                    @Override
                    public void onFailure(HttpCall httpCall, HttpCall.ErrorType errorType, int errorCode, String desc, IOException e) {
                        callback.onError(WbFaceError.create("WBFaceErrorDomainCompareNetwork", "51200", faceConfig.networkErrorMsg, desc));
                    }
                });
    }

    @Override
    public void login(String openApiNonce, String openApiSign, long timestamp, ResultCallback<LoginResult> resultListener) {
        String api = "/api/idap/v2/ssoLoginEn?app_id=" + Param.getAppId() + "&version=" + Param.getVersion() + "&nonce="
                + openApiNonce + "&user_id=" + Param.getUserId() + "&sign=" + openApiSign;
        String key = CryptoUtils.generateKey();
        LoginRequest.requestExec(NetworkManager.getInstance(), api, timestamp, key, CryptoUtils.buildSign(key, "ssoLogin:"), new NetListener() {
            @Override
            public void onSuccess(HttpCall httpCall, Object responseObj) {
                LoginResult result = open(((LoginRequest.LoginResponse) responseObj).enMsg, LoginResult.class, key, "21200", resultListener);
                if (result == null) return;
                if ("0".equals(result.code)) {
                    Param.setCsrfToken(result.csrfToken);
                    resultListener.onSuccess(result);
                } else {
                    resultListener.onError(WbFaceError.create("WBFaceErrorDomainLoginServer", result.code, result.msg, result.msg));
                }
            }

            @Override
            public void onFailure(HttpCall httpCall, HttpCall.ErrorType errorType, int errorCode, String desc, IOException e) {
                resultListener.onError(WbFaceError.create("WBFaceErrorDomainLoginNetwork", "21100", faceConfig.networkErrorMsg, desc));
            }
        });
    }

    /** The answer enMsg carries under key; null after telling callback the code when there is none. */
    private <T> T open(String enMsg, Class<T> type, String key, String code, ResultCallback<?> callback) {
        try {
            if (enMsg != null) return CryptoUtils.decrypt(enMsg, type, key);
        } catch (Exception e) {
            callback.onError(WbFaceError.create("WBFaceErrorDomainServer", code, faceConfig.serverErrorMsg, e.toString()));
            return null;
        }
        callback.onError(WbFaceError.create("WBFaceErrorDomainServer", code, faceConfig.serverErrorMsg, "enMsg is null!"));
        return null;
    }

    @Override
    public void startWill(FragmentManager manager, int container, Bundle bundle, WillResultListener resultListener, WillListener willListener) {
    }

    @Override
    public void stopWill(FragmentManager manager) {
    }

    @Override
    public int getProtocolImgSrc() {
        return 0;
    }

    @Override
    public PermissionList getPermissionList() {
        PermissionList permissionList = new PermissionList();
        permissionList.addPermission(Manifest.permission.CAMERA, new PermissionList.Permission(faceConfig.cameraOpen,
                faceConfig.cameraTip, faceConfig.cameraSetup, "用户没有授权相机权限"));
        return permissionList;
    }
}
