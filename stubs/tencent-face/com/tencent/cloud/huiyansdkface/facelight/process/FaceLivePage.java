/*
 * Stand-in for the Tencent face SDK's live page (not served here): there is no camera, so the page's preview frames
 * are blank NV21 frames and its photo a blank JPEG. In will mode it fetches the will content, shows the will page
 * over the caller's screen while frames run, and compares with the answer heard; then it hands back the result.
 */
package com.tencent.cloud.huiyansdkface.facelight.process;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.net.model.FaceWillResult;
import com.tencent.cloud.huiyansdkface.facelight.net.model.WbFaceWillContent;

import facekit.sdk.shared.lib.core.will.FaceConfig;
import facekit.sdk.shared.lib.core.will.ResultCallback;
import facekit.sdk.shared.lib.core.will.WbFaceError;
import facekit.sdk.shared.lib.core.will.WbFaceWill;
import facekit.sdk.shared.lib.core.will.WillResultListener;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class FaceLivePage {
    private static final int WIDTH = 640, HEIGHT = 480;
    private final Activity activity;
    private final WbFaceWill will;
    private final WbCloudFaceVerifySdk.InputData input;
    private final boolean willMode;
    private final WbCloudFaceVerifyResultListener listener;
    private ScheduledExecutorService camera;

    public FaceLivePage(Activity activity, WbFaceWill will, WbCloudFaceVerifySdk.InputData input, boolean willMode,
                        WbCloudFaceVerifyResultListener listener) {
        this.activity = activity;
        this.will = will;
        this.input = input;
        this.willMode = willMode;
        this.listener = listener;
    }

    public void start() {
        will.onEnterFaceLivePage(new FaceConfig());
        if (!willMode) {
            compare(null);
            return;
        }
        will.getFaceResource(true, input.openApiAppId, new Step<WbFaceWillContent>() {
            @Override
            public void onSuccess(WbFaceWillContent content) {
                ask(content);
            }
        });
    }

    private void ask(WbFaceWillContent content) {
        Bundle question = new Bundle();
        question.putString("question", content.question);
        question.putString("questionAudio", content.questionAudio);
        will.startWill(activity.getFragmentManager(), android.R.id.content, question, new WillResultListener() {
            @Override
            public void onWillResult(int answer) {
                endWill();
                compare(String.valueOf(answer));
            }

            @Override
            public void onWillError(WbFaceError error) {
                endWill();
                finish(error);
            }
        }, this::startFrames);
    }

    /** The answer is listened to while the camera runs. */
    private void startFrames() {
        camera = Executors.newSingleThreadScheduledExecutor();
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        camera.scheduleAtFixedRate(() -> will.onPreviewFrame(frame), 0, 100, TimeUnit.MILLISECONDS);
    }

    private void endWill() {
        if (camera != null) camera.shutdownNow();
        will.stopWill(activity.getFragmentManager());
    }

    private void compare(String label) {
        will.getFaceResult(input.openApiNonce, photo(), null, input.faceId, input.agreementNo, "", null, label, new Step<FaceWillResult>() {
            @Override
            public void onSuccess(FaceWillResult result) {
                finish(null);
            }
        });
    }

    private void finish(WbFaceError error) {
        will.onQuitFaceLivePage();
        listener.onFinish(new WbFaceVerifyResult(error));
    }

    private static byte[] photo() {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    /** A step whose error ends the page. */
    private abstract class Step<T> implements ResultCallback<T> {
        @Override
        public void onStart() {
        }

        @Override
        public void onError(WbFaceError error) {
            finish(error);
        }
    }
}
