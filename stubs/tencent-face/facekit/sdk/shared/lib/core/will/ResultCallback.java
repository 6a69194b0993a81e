/* Stand-in for the Tencent face SDK's callback of one step (not served here). */
package facekit.sdk.shared.lib.core.will;

public interface ResultCallback<T> {
    void onStart();

    void onSuccess(T result);

    void onError(WbFaceError error);
}
