/*
 * Bridges a face-verification flow to a will-expression step that needs both camera and audio.
 * Calls from the host flow go to the wrapped delegate, and resource, result and login requests are
 * handled here. Each of the three server calls follows the same path: make a fresh key, send the
 * request with a signed form of that key, decrypt the encrypted reply with the same key, validate
 * the fields, then call back with either a value or a WbFaceError. The class also owns at most one
 * WillFragment at a time and feeds camera frames to that fragment's analyzer. The retry flag is
 * shared state: it is reset when the live page is entered and is used up by the first network
 * failure of the result request.
 */
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk;

import android.Manifest;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.cloud.huiyansdkface.facelight.net.LoginRequest;
import com.tencent.cloud.huiyansdkface.facelight.net.model.FaceWillResult;
import com.tencent.cloud.huiyansdkface.facelight.net.model.Param;
import com.tencent.cloud.huiyansdkface.facelight.net.model.WbFaceWillContent;
import com.tencent.cloud.huiyansdkface.facelight.net.model.request.actlight.FlashReq;
import com.tencent.cloud.huiyansdkface.facelight.net.model.result.LoginResult;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.config.WbWillUiTips;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net.GetFaceWillRes;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net.GetWillFaceCompareResult;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net.model.result.FaceWillResResult;

import facekit.sdk.shared.lib.core.tools.CryptoUtils;
import facekit.sdk.shared.lib.core.tools.EventReporter;
import facekit.sdk.shared.lib.core.tools.NetworkManager;
import facekit.sdk.shared.lib.core.will.FaceConfig;
import facekit.sdk.shared.lib.core.will.PermissionList;
import facekit.sdk.shared.lib.core.will.ResultCallback;
import facekit.sdk.shared.lib.core.will.WbFaceError;
import facekit.sdk.shared.lib.core.will.WbFaceWill;
import facekit.sdk.shared.lib.core.will.WillListener;
import facekit.sdk.shared.lib.core.will.WillResultListener;
import facekit.sdk.shared.lib.log.util.Logger;
import facekit.sdk.shared.lib.ui.audio.VolumeAnalyzer;
import facekit.sdk.shared.lib.ui.fragment.WillFragment;
import facekit.sdk.shared.lib.net.HttpCall;
import facekit.sdk.shared.lib.net.NetListener;

import java.io.IOException;
import java.util.Properties;

/**
 * Implements the same interface as the delegate it wraps. Some callbacks are forwarded to the
 * delegate, some are handled here, and some do both.
 */
public class WbFaceWillImpl implements WbFaceWill {

    /**
     * Receives the forwarded lifecycle calls, and the initialised path of getFaceResource, before
     * this class runs its own request.
     */
    public WbFaceWill delegate;
    /**
     * The fragment currently attached by startWill, or null when none is attached; onPreviewFrame
     * drops frames while it is null.
     */
    public WillFragment fragment;
    /**
     * Set only by onStartFaceVerify and passed to EventReporter when a reply fails to decrypt; it
     * stays null until that call happens.
     */
    public Context context;
    /**
     * Allows requestWillResult one automatic re-send after a network failure; onEnterFaceLivePage
     * clears it, so the allowance is per live-page entry, not per call.
     */
    public boolean retried;
    /**
     * Default instance that supplies the audio-permission texts in getPermissionList.
     */
    public WbWillUiTips uiTips = new WbWillUiTips();
    /**
     * Starts as a default config and is replaced by onEnterFaceLivePage; its error messages and
     * camera texts are read at the moment they are used.
     */
    public FaceConfig faceConfig = new FaceConfig();

    /**
     * Keeps the given delegate as is; every forwarding method assumes it is non-null.
     */
    public WbFaceWillImpl(WbFaceWill delegate) {
        this.delegate = delegate;
    }

    /**
     * Detaches the current fragment and clears the field, so startWill can call this first and
     * then add a new fragment.
     */
    public final void removeFragment(FragmentManager manager) {
        if (fragment != null) {
            // Listeners are cleared before removal so the detached fragment no longer reports to
            // the caller's listeners.
            fragment.listener = null;
            fragment.resultListener = null;
            manager.beginTransaction().remove(fragment).commit();
        }
        // Reset even when nothing was attached, so the field is always null after this method.
        fragment = null;
    }

    /**
     * Fetches the will content (question material) and returns the first entry. Server-side or
     * parsing problems give code 31200 with faceConfig.serverErrorMsg, transport failures give
     * 31100 with networkErrorMsg, and a non-zero server code is passed through unchanged.
     */
    public final void requestWillRes(ResultCallback<WbFaceWillContent> callback) {
        Logger.document("WbFaceWillImpl", "getWillResRequest");

        // The key is captured by the listener below because the same key must later decrypt this
        // reply; a new key is made on every call.
        final String key = CryptoUtils.generateKey();
        final String enKey = CryptoUtils.buildSign(key, "GetFaceWillRes:");
        // The listener's callbacks end in exactly one callback.onSuccess or callback.onError per
        // request.
        GetFaceWillRes.requestExec(NetworkManager.getInstance(), key, enKey, new NetListener() {
            @Override
            public void onSuccess(HttpCall httpCall, Object responseObj) {
                GetFaceWillRes.GetFaceWillResResponse baseResponse = (GetFaceWillRes.GetFaceWillResResponse) responseObj;
                Logger.document("WbFaceWillImpl", "GetWillRes onSuccess");

                // A missing reply body is treated like a server error, not a network failure.
                if (baseResponse == null) {
                    Logger.error("WbFaceWillImpl", "baseResponse is null!");
                    callback.onError(WbFaceError.create("WBFaceWillErrorDomainGetResServer", "31200",
                            faceConfig.serverErrorMsg, "baseResponse is null!"));
                    return;
                }
                // Only enMsg carries the payload; when it is empty, the plain code and msg are
                // copied into the error detail for diagnosis.
                if (TextUtils.isEmpty(baseResponse.enMsg)) {
                    Logger.error("WbFaceWillImpl", "enMsg is null!" + baseResponse.code + "," + baseResponse.msg);
                    callback.onError(WbFaceError.create("WBFaceWillErrorDomainGetResServer", "31200",
                            faceConfig.serverErrorMsg, "enMsg is null!" + baseResponse.code + "," + baseResponse.msg));
                    return;
                }
                String enMsg = baseResponse.enMsg;

                Logger.document("WbFaceWillImpl", "start decry response");
                FaceWillResResult result;
                try {
                    // A decrypt or parse failure is reported as an event together with enKey, then
                    // surfaced as 31200.
                    result = CryptoUtils.decrypt(enMsg, FaceWillResResult.class, key);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("WbFaceWillImpl", "decry LoginResult failed!" + e.toString());
                    // enKey goes into the report, not the raw key.
                    Properties extraInfo = new Properties();
                    extraInfo.setProperty("enKey", enKey);
                    EventReporter.getInstance().reportEvent(context, "faceservice_data_serialize_decry_fail", "decry FaceWillResResult failed!" + e.toString(), extraInfo);
                    callback.onError(WbFaceError.create("WBFaceWillErrorDomainGetResServer", "31200",
                            faceConfig.serverErrorMsg, "decry FaceWillResResult failed!" + e.toString()));
                    return;
                }
                Logger.document("WbFaceWillImpl", result.toString());

                // Checks run in order: the code must be present, it must be "0", the list must be
                // non-empty, and the first entry must have questionAudio.
                if (!TextUtils.isEmpty(result.code)) {
                    if (result.code.equals("0")) {
                        // Only index 0 is used: for example, a list of two contents whose first
                        // has questionAudio returns that first one, and any later entries are
                        // ignored.
                        if (result.willContentList != null && result.willContentList.length > 0) {
                            WbFaceWillContent willContent = result.willContentList[0];
                            // A first entry without question audio fails the whole request, even
                            // if a later entry has audio.
                            if(TextUtils.isEmpty(willContent.questionAudio)) {
                                callback.onError(WbFaceError.create("WBFaceWillErrorDomainGetResServer", "31200",
                                        faceConfig.serverErrorMsg, "question audio is null!"));
                                return;
                            }

                            callback.onSuccess(willContent);
                            return;
                        }
                        Logger.warn("WbFaceWillImpl", "no WbFaceWillContents!");
                        callback.onError(WbFaceError.create("WBFaceWillErrorDomainGetResServer", "31200",
                                faceConfig.serverErrorMsg, "WbFaceWillContents is null!"));
                    } else {
                        Logger.error("WbFaceWillImpl", "code:" + result.code + "; Msg: " + result.msg);
                        // Uses the server's own code, for example "1234", with the generic server
                        // message and the server msg as detail.
                        callback.onError(WbFaceError.create("WBFaceWillErrorDomainGetResServer", result.code, faceConfig.serverErrorMsg, result.msg)); //无精确错误码匹配
                    }
                } else {
                    Logger.error("WbFaceWillImpl", "code is null!");
                    callback.onError(WbFaceError.create("WBFaceWillErrorDomainGetResServer", "31200", faceConfig.serverErrorMsg,
                            "code is null!"));
                }
            }

            @Override
            public void onFailure(HttpCall httpCall, HttpCall.ErrorType errorType, int errorCode, String desc, IOException e) {
                Logger.warn("WbFaceWillImpl", "GetWillRes Failed:" + errorType + "," + errorCode + "," + desc);
                // The detail joins the error type and code with "," and then the description with
                // "+".
                WbFaceError error = WbFaceError.create("WBFaceWillErrorDomainGetResNetwork", "31100",
                        faceConfig.networkErrorMsg, errorType + "," + errorCode + "+" + desc);
                callback.onError(error);
            }
        });
    }

    /**
     * Uploads compare and verify data with the session fields and returns the decrypted
     * FaceWillResult. Reply problems give 51100, a non-zero code is mapped by
     * WbFaceError.fromResult, and network failure retries once before giving 51200.
     */
    public final void requestWillResult(String nonce, byte[] compareData, byte[] verifyData, String sequenceNo, String orderNo, String historyMsg, FlashReq flashReq, final String label, final ResultCallback<FaceWillResult> callback) {
        Logger.document("WbFaceWillImpl", "getWillResult");

        // Each attempt, including the retry, builds its own key, so a retried reply is decrypted
        // with that attempt's key.
        final String key = CryptoUtils.generateKey();
        final String enKey = CryptoUtils.buildSign(key, "GetFaceWillAsrResult:");

        // The endpoint path is fixed here, and every argument is passed through unchanged.
        GetWillFaceCompareResult.requestExec(NetworkManager.getInstance(), "/api/grade/willFacecompareEn", key, enKey, nonce, compareData, verifyData, sequenceNo, orderNo, historyMsg, flashReq, label, new NetListener() {
            @Override
            public void onSuccess(HttpCall httpCall, Object responseObj) {
                GetWillFaceCompareResult.GetWillFaceResultResponse baseResponse = (GetWillFaceCompareResult.GetWillFaceResultResponse) responseObj;
                Logger.document("WbFaceWillImpl", "GetWillFaceCompareResult success");

                // Unlike requestWillRes, the messages here are fixed strings rather than values
                // from faceConfig.
                if (baseResponse == null) {
                    Logger.error("WbFaceWillImpl", "GetWillFaceCompareResult response null!");
                    callback.onError(WbFaceError.create("WBFaceWillErrorDomainWillResultServer", "51100", "报文解析异常", "GetWillFaceCompareResult response null!"));
                    return;
                }
                if (TextUtils.isEmpty(baseResponse.enMsg)) {
                    Logger.error("WbFaceWillImpl", "enMsg is null!" + baseResponse.code + "," + baseResponse.msg);
                    callback.onError(WbFaceError.create("WBFaceWillErrorDomainWillResultServer", "51100", "报文解析异常", "enMsg is null!" + baseResponse.code + "," + baseResponse.msg));
                    return;
                }
                String enMsg = baseResponse.enMsg;
                Logger.document("WbFaceWillImpl", "start decry response");
                FaceWillResult result;
                try {
                    // On failure the enKey of this attempt is attached to the reported event
                    // before erroring with 51100.
                    result = CryptoUtils.decrypt(enMsg, FaceWillResult.class, key);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("WbFaceWillImpl", "decry finalResult failed!" + e.toString());
                    Properties extraInfo = new Properties();
                    extraInfo.setProperty("enKey", enKey);
                    EventReporter.getInstance().reportEvent(context, "faceservice_data_serialize_decry_fail", "decry FaceFinalResult failed!" + e.toString(), extraInfo);
                    callback.onError(WbFaceError.create("WBFaceWillErrorDomainWillResultServer", "51100",
                            "报文解析异常", "decry FaceFinalResult failed!" + e.toString()));
                    return;
                }
                Logger.document("WbFaceWillImpl", result.toString());
                // Only code "0" counts as success; no further fields of the result are checked
                // here.
                if (!TextUtils.isEmpty(result.code)) {
                    if (result.code.equals("0")) {
                        callback.onSuccess(result);
                    } else {
                        Logger.error("WbFaceWillImpl", "code:" + result.code + "; Msg: " + result.msg);
                        // The error takes its code and message from the result; only the domain is
                        // replaced afterwards.
                        WbFaceError error = WbFaceError.fromResult(result); //自带错误码
                        error.domain = "WBFaceWillErrorDomainWillResultServer";
                        callback.onError(error);
                    }
                } else {
                    Logger.error("WbFaceWillImpl", "code is null!");
                    callback.onError(WbFaceError.create("WBFaceWillErrorDomainWillResultServer", "51100", "报文解析异常",
                            "code is null!"));
                }
            }

            // Transport failures reach here; server-side rejections arrive through onSuccess.
            @Override
            public void onFailure(HttpCall httpCall, HttpCall.ErrorType errorType, int errorCode, String desc, IOException e) {
                Logger.warn("WbFaceWillImpl", "GetFaceWillResult failed:" + errorType + "," + errorCode + "," + desc);
                //重试逻辑
                if (!retried) {
                    // The flag is set before re-sending, so a second failure takes the else
                    // branch. For example, failure then failure gives one re-send and then 51200,
                    // while failure then success delivers the result normally.
                    retried = true;
                    // Re-sends the same arguments with the same callback, so the caller still gets
                    // a single outcome.
                    requestWillResult(nonce, compareData, verifyData, sequenceNo, orderNo, historyMsg, flashReq, label, callback);
                } else {
                    // The retry allowance is already spent, so later failures in the same page
                    // session also end here without a re-send.
                    callback.onError(WbFaceError.create("WBFaceWillErrorDomainWillResultNetwork", "51200", "网络异常", "queryFinalResult failed:" + errorType + "," + errorCode + "," + desc));
                }
            }
        });
    }


    /*------------------------------------------------------delegate--------------------------------------------------------------*/

    @Override
    public void onStartFaceVerify(Context context) {
        // Stored before forwarding so error reports can use it.
        this.context = context;
        delegate.onStartFaceVerify(context);
    }

    @Override
    public void onEnterFaceLivePage(FaceConfig faceConfig) {
        // Entering the page again restores the single retry for requestWillResult.
        retried = false;
        // Later error messages and camera permission texts come from this config.
        this.faceConfig = faceConfig;
        delegate.onEnterFaceLivePage(faceConfig);
    }

    @Override
    public void onPreviewFrame(byte[] imageData) {
        // Frames that arrive before startWill, or after stopWill, are dropped.
        if (fragment == null) {
            return;
        }
        VolumeAnalyzer volumeAnalyzer = fragment.volumeAnalyzer;
        long currentTimeMillis = System.currentTimeMillis();
        // Each frame is queued on the analyzer's executor with its arrival time in milliseconds,
        // so this method does not do the analysis itself.
        volumeAnalyzer.executor.submit(new VolumeAnalyzer.FrameTask(volumeAnalyzer, imageData, currentTimeMillis));

    }


    /**
     * Status changes are ignored and not forwarded to the delegate.
     */
    @Override
    public void onFaceStatusChanged(int status) {
    }

    @Override
    public void onQuitFaceLivePage() {
        delegate.onQuitFaceLivePage();
    }

    @Override
    public void getFaceResource(boolean inited, String corpId, final ResultCallback<WbFaceWillContent> callback) {

        // When inited is true, the delegate's resource step must succeed first; its content is
        // discarded and replaced by this class's own request.
        if (inited) {
            delegate.getFaceResource(inited, corpId, new ResultCallback<WbFaceWillContent>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(WbFaceWillContent content) {
                    // Runs only after the delegate succeeds, so the caller receives the will
                    // content, not the delegate's content.
                    requestWillRes(callback);
                }

                @Override
                public void onError(WbFaceError error) {
                    // A delegate failure ends the flow without requesting will resources.
                    callback.onError(error);
                }
            });
        } else {
            // When not inited, the delegate is skipped entirely.
            requestWillRes(callback);
        }

    }

    @Override
    public void getFaceResult(String nonce, byte[] video, byte[] reflect, String sequenceNo, String orderNo, String historyMsg, FlashReq flashReq, final String label, final ResultCallback<FaceWillResult> callback) {
        // The video and reflect data become the compare and verify data of the will request.
        requestWillResult(nonce, video, reflect, sequenceNo, orderNo, historyMsg, flashReq, label, callback);
    }

    @Override
    public void startWill(FragmentManager manager, int container, Bundle bundle, WillResultListener resultListener, WillListener willListener) {
        // Any previous fragment is detached first, so at most one fragment started here is
        // attached.
        removeFragment(manager);
        fragment = new WillFragment();
        fragment.listener = willListener;
        fragment.resultListener = resultListener;
        fragment.setArguments(bundle);

        // Added under the tag "FaceWill"; commit() schedules the transaction rather than running
        // it at once.
        manager.beginTransaction().add(container, fragment, "FaceWill").commit();
    }

    @Override
    public void stopWill(FragmentManager manager) {
        // Safe to call when nothing was started, because removeFragment handles a null fragment.
        removeFragment(manager);
    }

    @Override
    public void login(String openApiNonce, String openApiSign, long timestamp, final ResultCallback<LoginResult> resultListener) {
        String userId = Param.getUserId();
        // Query values are joined as given, without encoding, so they must already be URL-safe.
        String api = "/api/idap/v2/willLoginEn?app_id=" + Param.getAppId() + "&version=" + Param.getVersion() + "&nonce=" + openApiNonce + "&user_id=" + userId + "&sign=" + openApiSign;

        final String key = CryptoUtils.generateKey();
        // As in the other requests, the key is kept for decrypting the reply and the signed form
        // travels with the request.
        final String enKey = CryptoUtils.buildSign(key, "willLogin:");

        Logger.document("WbFaceWillImpl", "start login request");
        LoginRequest.requestExec(NetworkManager.getInstance(), api, timestamp, key, enKey, new HttpCall.HttpListener() {
            @Override
            public void onStart(HttpCall httpCall) {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(HttpCall httpCall, Object responseObj) {
                LoginRequest.LoginResponse baseResponse = (LoginRequest.LoginResponse) responseObj;
                Logger.document("WbFaceWillImpl", "will login onSuccess");

                // Login problems use "21200" for missing or invalid reply fields and "11002" for a
                // failed or null decrypt.
                if (baseResponse == null) {
                    Logger.error("WbFaceWillImpl", "baseResponse is null!");
                    resultListener.onError(WbFaceError.create("WBFaceErrorDomainLoginServer", "21200", "网络异常", "baseResponse is null!"));
                    return;
                }
                if (TextUtils.isEmpty(baseResponse.enMsg)) {
                    Logger.error("WbFaceWillImpl", "enMsg is null!" + baseResponse.code + "," + baseResponse.msg + "," + baseResponse.debugMsg);
                    resultListener.onError(WbFaceError.create("WBFaceErrorDomainLoginServer", "21200", "网络异常", "enMsg is null!" + baseResponse.code + "," + baseResponse.msg + "," + baseResponse.debugMsg));
                    return;
                }
                String enMsg = baseResponse.enMsg;

                Logger.document("WbFaceWillImpl", "start decry response");
                LoginResult result;
                try {
                    // Unlike the other two requests, a null decrypted result is also rejected
                    // below.
                    result = CryptoUtils.decrypt(enMsg, LoginResult.class, key);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("WbFaceWillImpl", "decry willLoginResult failed!" + e.toString());
                    Properties extraInfo = new Properties();
                    extraInfo.setProperty("enKey", enKey);
                    EventReporter.getInstance().reportEvent(context, "faceservice_data_serialize_decry_fail", "decry willLoginResult failed!" + e.toString(), extraInfo);
                    resultListener.onError(WbFaceError.create("WBFaceErrorDomainLoginServer", "11002", "网络异常", "decry willLoginResult failed!" + e.toString()));
                    return;
                }
                // Guards the field reads below against a decrypt that returns null without
                // throwing.
                if (result == null) {
                    resultListener.onError(WbFaceError.create("WBFaceErrorDomainLoginServer", "11002", "网络异常", "decry willLoginResult null!"));
                    return;
                }
                Logger.document("WbFaceWillImpl", result.toString());


                if (!TextUtils.isEmpty(result.code)) {
                    if (result.code.equals("0")) {
                        // With code "0", success still needs three fields in order:
                        // gradeCompareType, then optimalGradeType, then csrfToken.
                        if (!TextUtils.isEmpty(result.gradeCompareType)) {
                            // Stored and reported before the later checks, so these side effects
                            // remain even when optimalGradeType or csrfToken is missing and login
                            // fails.
                            Param.setGradeCompareType(result.gradeCompareType);
                            EventReporter.getInstance().putField("field_y_0", result.gradeCompareType);
                            // Only checked for presence; the value is not stored here.
                            if (TextUtils.isEmpty(result.optimalGradeType)) {
                                Logger.error("WbFaceWillImpl", "optimalGradeType is null!");
                                resultListener.onError(WbFaceError.create("WBFaceErrorDomainLoginServer", "21200", "网络异常", "optimalGradeType is null!"));
                                return;
                            }
                            // An empty but non-null token passes this check, since only null is
                            // tested.
                            if (result.csrfToken != null) {
                                Param.setCsrfToken(result.csrfToken);
                                resultListener.onSuccess(result);
                            } else {
                                Logger.error("WbFaceWillImpl", "csrfToken is null!");
                                resultListener.onError(WbFaceError.create("WBFaceErrorDomainLoginServer", "21200", "网络异常", "csrfToken is null!"));
                            }

                        } else {
                            // error
                            Logger.error("WbFaceWillImpl", "gradeCompareType is null!");
                            resultListener.onError(WbFaceError.create("WBFaceErrorDomainLoginServer", "21200", "网络异常", "gradeCompareType is null!"));
                        }
                    } else {
                        Logger.error("WbFaceWillImpl", "code:" + result.code + "; Msg: " + result.msg);
                        // Passes the server's code through with the generic message.
                        resultListener.onError(WbFaceError.create("WBFaceErrorDomainLoginServer", result.code, "网络异常", result.msg)); //无精确错误码匹配
                    }
                } else {
                    Logger.error("WbFaceWillImpl", "code is null!");
                    resultListener.onError(WbFaceError.create("WBFaceErrorDomainLoginServer", "21200", "网络异常", "code is null!"));
                }
            }

            @Override
            public void onFailure(HttpCall httpCall, HttpCall.ErrorType errorType, int errorCode, String desc, IOException e) {
                Logger.warn("WbFaceWillImpl", "willLoginRequest failed! type=" + errorType + ",code=" + errorCode + ",msg=" + desc);
                // Network failures are not retried here, unlike the result request.
                resultListener.onError(WbFaceError.create("WBFaceErrorDomainLoginNetwork", "21100", "网络异常", errorType + "," + errorCode + "+" + desc));
            }
        });
    }

    @Override
    public int getProtocolImgSrc() {
        // A fixed drawable resource from this module.
        return R.mipmap.wbcf_will_protocol;
    }

    @Override
    public PermissionList getPermissionList() {
        PermissionList permissionList = new PermissionList();
        // Camera texts come from the current faceConfig, so calling this before
        // onEnterFaceLivePage gives the default config's texts.
        permissionList.addPermission(Manifest.permission.CAMERA, new PermissionList.Permission(faceConfig.cameraOpen,
                faceConfig.cameraTip, faceConfig.cameraSetup, "用户没有授权相机权限"));
        // Audio texts come from uiTips, which does not change with faceConfig.
        permissionList.addPermission(Manifest.permission.RECORD_AUDIO, new PermissionList.Permission(uiTips.kyc_will_audio_open,
                uiTips.kyc_will_audio_tip, uiTips.kyc_will_audio_setup, "用户没有授权录音权限"));
        return permissionList;
    }


}
