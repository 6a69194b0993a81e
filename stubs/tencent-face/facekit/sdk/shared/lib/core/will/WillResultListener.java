/* Stand-in for the Tencent face SDK's will-result listener (not served here): the answer was heard (1) or not (0), or the page failed. */
package facekit.sdk.shared.lib.core.will;

public interface WillResultListener {
    void onWillResult(int answer);

    void onWillError(WbFaceError error);
}
