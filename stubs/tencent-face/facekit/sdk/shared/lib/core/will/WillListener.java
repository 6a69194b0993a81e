/* Stand-in for the Tencent face SDK's will-page listener (not served here): the question is being asked. */
package facekit.sdk.shared.lib.core.will;

public interface WillListener {
    void onQuestionPlayed();
}
