/* Stand-in for the Tencent face SDK's will content (not served here): the question asked, its audio and the answer expected. */
package com.tencent.cloud.huiyansdkface.facelight.net.model;

public final class WbFaceWillContent {
    public String question;
    public String questionAudio;
    public String answer;
}
