/*
 * Runs a face check keyed by an sn instead of a name and ID number, using the SDK's will mode.
 * requestFaceInfoBySn posts sn and stores the returned agreement number. startFaceVerification
 * then logs the SDK in with a bundle that also asks for a will video, and it wraps the capture
 * screen in ResourceManager's startCapture and stopCapture. If the SDK reports success,
 * promiseImgUrl is uploaded under the agreement number, and a successful upload passes its message
 * to onTaskSuccess. Once onFinish runs, the will-face result is queried and the SDK is released
 * whatever the outcome. setSnAndPromiseImgUrl must be called before start.
 */
package com.galbevo.face.task;

import android.os.Bundle;

import app.base.BaseActivity;
import app.base.callback.FaceVerifyCallback;
import app.util.ToastUtils;
import app.face.network.FaceNetWork;
import app.network.ApiRequestFactory;
import app.network.BaseObserver;
import app.resource.RequestHelper;
import app.resource.ResourceManager;

import com.galbevo.commonbase.base.chain.BaseTaskChain;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.UploadImgBackBean;
import com.galbevo.face.entity.FaceInfoResult;
import com.galbevo.face.entity.FinalFaceResult;

import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import facekit.sdk.shared.lib.core.will.WbFaceError;

import io.reactivex.Observable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class WillFaceTask extends BaseTaskChain {

    public WeakReference<BaseActivity> activityRef;
    /**
     * The value "0" marks an unset sn. requestFaceInfoBySn refuses to run while sn holds it, so
     * setSnAndPromiseImgUrl must replace it first.
     */
    public String sn = "0";
    /**
     * Filled from the face-info response. It serves as the order number for both the promise
     * upload and the result query, and "0" is sent in its place while it is still null.
     */
    public String agreementNo;
    /**
     * Passed to uploadPromise after a successful capture; it starts empty.
     */
    public String promiseImgUrl = "";


    public WillFaceTask(BaseActivity activity, FaceVerifyCallback callBack) {
        super();
        activityRef = new WeakReference<>(activity);
        setCallBack(callBack);
    }

    public void start() {
        requestFaceInfoBySn();
    }


    public final void requestFaceInfoBySn() {
        // Only the literal "0" is rejected here. A null or empty sn set through
        // setSnAndPromiseImgUrl goes into the request as it is.
        if ("0".equals(sn)) {
            ToastUtils.show("sn不能为空");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("sn", sn);
        BaseActivity activity = activityRef.get();
        if (activity != null)
            activity.showLoading();
        Observable<ResponseInfo<FaceInfoResult>> observable = FaceNetWork.getFaceApi().getWillFaceInfo(ApiRequestFactory.buildRequestBody(params));
        RequestHelper.subscribe(observable, activityRef.get(), new BaseObserver<ResponseInfo<FaceInfoResult>>(activityRef.get()) {
            @Override
            public void onNext(ResponseInfo<FaceInfoResult> t) {
                // Only a success result starts verification. agreementNo is stored first because
                // the finish listener reads it for both the upload and the result query.
                if (t.isSuccessResult()) {
                    agreementNo = t.getData().getAgreementNo();
                    startFaceVerification(t.getData());
                }
            }
        });
    }


    /**
     * 用于刷脸
     */
    public final Bundle buildFaceBundle(FaceInfoResult result) {
        // Matches OpenFaceTask's bundle except for the recordWillVideo flag set at the end.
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
        mExtras.putString("compareType", "idCard");
        mExtras.putBoolean("videoUpload", true);
        mExtras.putBoolean("videoCheck", false);
        mExtras.putBoolean("playVoice", false);
        mExtras.putBoolean("recordWillVideo", true);

        return mExtras;
    }

    /**
     * Queries the will-face result for agreementNo, or "0" if it is unset. The response data is
     * never read, because onNext only dismisses the loading indicator.
     */
    public final void fetchFaceResult() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("orderNo", agreementNo != null ? agreementNo : "0");
        Observable<ResponseInfo<FinalFaceResult>> observable = FaceNetWork.getFaceApi().getWillFaceResult(ApiRequestFactory.buildRequestBody(params));
        RequestHelper.subscribe(observable, activityRef.get(), new BaseObserver<ResponseInfo<FinalFaceResult>>(activityRef.get(), false) {
            @Override
            public void onNext(ResponseInfo<FinalFaceResult> t) {
                BaseActivity activity = activityRef.get();
                if (activity != null) activity.dismissLoading();
            }
        });
    }

    /**
     * Must run before start; passing an sn of "0" leaves the task unable to start.
     */
    public final void setSnAndPromiseImgUrl(String sn, String promiseImgUrl) {
        this.sn = sn;
        this.promiseImgUrl = promiseImgUrl;
    }

    public final void startFaceVerification(FaceInfoResult result) {
        // initWillSdk is the will-mode login. Capture starts only after login succeeds and stops
        // as the first step of onFinish.
        WbCloudFaceVerifySdk.getInstance().initWillSdk(activityRef.get(), buildFaceBundle(result), new WbCloudFaceVerifyLoginListener() {
            @Override
            public void onLoginSuccess() {
                ResourceManager.INSTANCE.startCapture();
                WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(activityRef.get(), new WbCloudFaceVerifyResultListener() {

                    @Override
                    public final void onFinish(final WbFaceVerifyResult result) {
                        ResourceManager.INSTANCE.stopCapture();
                        // On SDK success the promise image is uploaded, and the task finishes only
                        // if that upload succeeds, with the server message (or "" when null)
                        // passed to onTaskSuccess. A failed upload shows its message and does not
                        // call onTaskSuccess.
                        if (result.isSuccess()) {
                            BaseActivity activity = activityRef.get();
                            if (activity != null) activity.showLoading();
                            ResourceManager.INSTANCE.uploadPromise(agreementNo != null ? agreementNo : "0",
                                    promiseImgUrl, new Function1<ResponseInfo<UploadImgBackBean>, Unit>() {
                                        @Override
                                        public Unit invoke(ResponseInfo<UploadImgBackBean> responseInfo) {
                                            BaseActivity activity = activityRef.get();
                                            // Dismissed before the result is checked, so the
                                            // loading indicator closes on both branches.
                                            if (activity != null) activity.dismissLoading();
                                            if (responseInfo.isSuccessResult()) {
                                                String msg = responseInfo.getMsg();
                                                onTaskSuccess(msg == null ? "" : msg);
                                            } else {
                                                ToastUtils.show(responseInfo.getMsg());
                                            }
                                            return Unit.INSTANCE;
                                        }
                                    });
                        } else {
                            // A failed SDK run shows the SDK's error description and skips the
                            // upload.
                            BaseActivity activity = activityRef.get();
                            if (activity != null) activity.showToast(result.getError().getDesc());
                        }
                        // Runs after both branches, so the result query is sent whether or not the
                        // SDK succeeded. release() follows in the same call, and nothing later in
                        // this class uses the SDK instance.
                        fetchFaceResult();
                        WbCloudFaceVerifySdk.getInstance().release();
                    }

                });
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                // A login failure only shows a toast, which is empty when the error or its
                // description is null. Neither capture nor the result query runs in this case.
                BaseActivity activity = activityRef.get();
                if (activity != null) {
                    String desc = error != null ? error.getDesc() : null;
                    activity.showToast(desc != null ? desc : "");
                }
            }
        });
    }
}
