/*
 * Runs a face check for a named person in two server round trips with the face-verification SDK in
 * between. requestFaceInfo posts the name and ID number, stores the returned agreement number in
 * orderNo, and hands the response to startFaceVerification. That method builds the SDK bundle,
 * logs the SDK in and opens the capture screen. When capture ends with a non-null result,
 * fetchFaceResult posts orderNo to get the verdict, and a code of 0 passes the returned photo to
 * onTaskSuccess. The activity is held only weakly, so each UI step re-reads it and skips the UI
 * call when it is null.
 */
package com.galbevo.face.task;

import android.os.Bundle;

import app.base.BaseActivity;
import app.base.callback.FaceVerifyCallback;
import app.face.network.FaceNetWork;
import app.network.ApiRequestFactory;
import app.network.BaseObserver;
import app.resource.RequestHelper;

import com.galbevo.commonbase.base.chain.BaseTaskChain;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.face.entity.FaceInfoResult;
import com.galbevo.face.entity.FinalFaceResult;

import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import facekit.sdk.shared.lib.core.will.WbFaceError;

import io.reactivex.Observable;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class OpenFaceTask extends BaseTaskChain {

    /**
     * Held weakly so that pending requests and SDK listeners do not keep the activity reachable;
     * every use re-reads it and may get null.
     */
    public WeakReference<BaseActivity> activityRef;
    public String name;
    public String idNo;
    /**
     * Set from the agreement number in the face-info response and sent by fetchFaceResult; while
     * it is still null an empty string is sent instead.
     */
    public String orderNo;


    public OpenFaceTask(BaseActivity activity, FaceVerifyCallback callBack) {
        super();
        activityRef = new WeakReference<>(activity);
        setCallBack(callBack);
    }

    public void start() {
        requestFaceInfo();
    }


    public final void requestFaceInfo() {
        // Both fields must be non-empty. For example, a name of "" or a null idNo ends here with a
        // toast, so no request is made and no later step runs.
        if (name == null || name.length() == 0 || idNo == null || idNo.length() == 0) {
            BaseActivity activity = activityRef.get();
            if (activity != null) activity.showToast("名字和身份证不能为空");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", name != null ? name : "");
        params.put("idNo", idNo != null ? idNo : "");
        BaseActivity activity = activityRef.get();
        if (activity != null)
            activity.showLoading();
        Observable<ResponseInfo<FaceInfoResult>> observable = FaceNetWork.getFaceApi().getFaceInfo(ApiRequestFactory.buildRequestBody(params));
        // Only a success result moves on; for any other value passed to onNext nothing further
        // happens in this method.
        RequestHelper.subscribe(observable, activityRef.get(), new BaseObserver<ResponseInfo<FaceInfoResult>>(activityRef.get()) {
            @Override
            public void onNext(ResponseInfo<FaceInfoResult> t) {
                if (t.isSuccessResult()) {
                    // Stored before verification starts because fetchFaceResult reads it only
                    // after the SDK finishes.
                    orderNo = t.getData().getAgreementNo();
                    startFaceVerification(t.getData());
                }
            }
        });
    }


    /**
     * 用于刷脸
     */
    public final Bundle buildFaceBundle(FaceInfoResult result) {
        // Packs the server-issued face id, agreement number, signed app credentials and license
        // into the SDK's InputData in the fixed GRADE mode. The remaining string keys set the
        // SDK's display and upload options.
        Bundle mExtras = new Bundle();
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(result.getFaceId(), result.getAgreementNo(),
                result.getOpenApiAppId(),
                result.getOpenApiAppVersion(),
                result.getOpenApiNonce(),
                result.getOpenApiUserId(),
                result.getOpenApiSign(),
                FaceVerifyStatus.Mode.GRADE, result.getLicense());
        mExtras.putSerializable("inputData", inputData);

        mExtras.putBoolean("showSuccessPage", false);
        mExtras.putBoolean("showFailPage", false);
        //控件颜色选择
        mExtras.putString("colorMode", "white");
        mExtras.putString("customerTipsInUpload", "已提交审核,请等待结果");

        mExtras.putInt("uiType", 1);

        // Compares against the ID card and uploads the video, with video checking and voice
        // prompts turned off.
        mExtras.putString("compareType", "idCard");
        mExtras.putBoolean("videoUpload", true);
        mExtras.putBoolean("videoCheck", false);
        mExtras.putBoolean("playVoice", false);

        return mExtras;
    }

    /**
     * Shows loading, then asks the server for the verdict on the stored orderNo.
     */
    public final void fetchFaceResult() {
        BaseActivity loadingActivity = activityRef.get();
        if (loadingActivity != null)
            loadingActivity.showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("orderNo", orderNo != null ? orderNo : "");
        Observable<ResponseInfo<FinalFaceResult>> observable = FaceNetWork.getFaceApi().getFaceResult(ApiRequestFactory.buildRequestBody(params));
        RequestHelper.subscribe(observable, activityRef.get(), new BaseObserver<ResponseInfo<FinalFaceResult>>(activityRef.get()) {
            @Override
            public void onNext(ResponseInfo<FinalFaceResult> t) {
                // A response that is not a success result is ignored, and the task does not
                // finish.
                if (t.isSuccessResult()) {
                    // A code of 0 is the only success. The result photo, or an empty string if it
                    // is null, goes to onTaskSuccess. Any other code only shows the server
                    // message, and onTaskSuccess is not called.
                    if (t.getData().getCode() == 0) {
                        BaseActivity activity = activityRef.get();
                        if (activity != null) activity.showToast("刷脸成功");
                        String photo = t.getData().getResult().getPhoto();
                        onTaskSuccess(photo != null ? photo : "");
                    } else {
                        BaseActivity activity = activityRef.get();
                        if (activity != null) {
                            String msg = t.getData().getMsg();
                            activity.showToast(msg != null ? msg : "");
                        }
                    }
                }
            }
        });
    }

    /**
     * Must run before start, because requestFaceInfo refuses empty values.
     */
    public final void setIdentity(String name, String idNo) {
        this.name = name;
        this.idNo = idNo;
    }

    /**
     * startWbFaceVerifySdk is only started from onLoginSuccess. fetchFaceResult runs only when the inner
     * callback gets a non-null result. A null error or description shows an empty toast.
     */
    public final void startFaceVerification(FaceInfoResult result) {
        WbCloudFaceVerifySdk.getInstance().initSdk(activityRef.get(), buildFaceBundle(result), new WbCloudFaceVerifyLoginListener() {
            @Override
            public void onLoginSuccess() {
                WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(activityRef.get(), new WbCloudFaceVerifyResultListener() {
                    @Override
                    public final void onFinish(WbFaceVerifyResult result) {
                        // The SDK's own success flag is not read here, so the code in the server
                        // response decides the outcome.
                        if (result != null) {
                            fetchFaceResult();
                        } else {
                            BaseActivity activity = activityRef.get();
                            if (activity != null) activity.showToast("刷脸失败");
                        }
                    }

                });
            }

            @Override
            public void onLoginFailed(WbFaceError error) {

                BaseActivity activity = activityRef.get();
                if (activity != null) {
                    String desc = error != null ? error.getDesc() : null;
                    activity.showToast(desc != null ? desc : "");
                }
            }
        });
    }
}
