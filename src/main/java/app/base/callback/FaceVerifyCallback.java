package app.base.callback;

/**
 * What a face-check task (OpenFaceTask, WillFaceTask) hands its result to when the check passes.
 */
public interface FaceVerifyCallback {
    void onSuccess(String result);
}
