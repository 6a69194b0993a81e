/* Stand-in for the Tencent face SDK's HTTP call (not served here): one request to the face service and its listener. */
package facekit.sdk.shared.lib.net;

import java.io.IOException;

public final class HttpCall {
    public final String api;

    public HttpCall(String api) {
        this.api = api;
    }

    public enum ErrorType { NETWORK, SERVER, LOCAL }

    public interface HttpListener {
        void onStart(HttpCall httpCall);

        void onFinish();

        void onSuccess(HttpCall httpCall, Object responseObj);

        void onFailure(HttpCall httpCall, ErrorType errorType, int errorCode, String desc, IOException e);
    }
}
