/*
 * Stand-in for the Tencent face SDK's entry (not served here): init logs the order in with the face service (the stub
 * server) through the flow of its mode, start runs the live page over the caller's screen and hands back the result.
 */
package com.tencent.cloud.huiyansdkface.facelight.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.net.model.Param;
import com.tencent.cloud.huiyansdkface.facelight.net.model.result.LoginResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceLivePage;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;
import com.tencent.cloud.huiyansdkface.facelight.process.WbFaceVerifyCore;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.WbFaceWillImpl;

import facekit.sdk.shared.lib.core.will.ResultCallback;
import facekit.sdk.shared.lib.core.will.WbFaceError;
import facekit.sdk.shared.lib.core.will.WbFaceWill;

import java.io.Serializable;

public final class WbCloudFaceVerifySdk {
    private static WbCloudFaceVerifySdk instance;
    private WbFaceWill will;
    private InputData input;
    private boolean willMode;

    public static synchronized WbCloudFaceVerifySdk getInstance() {
        if (instance == null) instance = new WbCloudFaceVerifySdk();
        return instance;
    }

    /** The identity check: the core alone. */
    public void initSdk(Context context, Bundle data, WbCloudFaceVerifyLoginListener listener) {
        init(context, data, new WbFaceVerifyCore(), false, listener);
    }

    /** The will check: the will-expression flow around the core. */
    public void initWillSdk(Context context, Bundle data, WbCloudFaceVerifyLoginListener listener) {
        init(context, data, new WbFaceWillImpl(new WbFaceVerifyCore()), true, listener);
    }

    private void init(Context context, Bundle data, WbFaceWill flow, boolean willMode, WbCloudFaceVerifyLoginListener listener) {
        will = flow;
        this.willMode = willMode;
        input = (InputData) data.getSerializable("inputData");
        Param.setAppId(input.openApiAppId);
        Param.setVersion(input.openApiAppVersion);
        Param.setUserId(input.openApiUserId);
        Param.setOrderNo(input.agreementNo);
        will.onStartFaceVerify(context);
        will.login(input.openApiNonce, input.openApiSign, System.currentTimeMillis(), new ResultCallback<LoginResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(LoginResult result) {
                listener.onLoginSuccess();
            }

            @Override
            public void onError(WbFaceError error) {
                listener.onLoginFailed(error);
            }
        });
    }

    public void startWbFaceVerifySdk(Context context, WbCloudFaceVerifyResultListener listener) {
        new FaceLivePage((Activity) context, will, input, willMode, listener).start();
    }

    public void release() {
        will = null;
        input = null;
    }

    public static final class InputData implements Serializable {
        public final String faceId, agreementNo, openApiAppId, openApiAppVersion, openApiNonce, openApiUserId, openApiSign;
        public final FaceVerifyStatus.Mode verifyMode;
        public final String keyLicence;

        public InputData(String faceId, String agreementNo, String openApiAppId, String openApiAppVersion, String openApiNonce,
                         String openApiUserId, String openApiSign, FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.faceId = faceId;
            this.agreementNo = agreementNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }
    }
}
