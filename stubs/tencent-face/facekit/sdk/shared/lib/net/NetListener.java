/* Stand-in for the Tencent face SDK's HTTP listener (not served here): an HttpListener that only hears the outcome. */
package facekit.sdk.shared.lib.net;

public abstract class NetListener implements HttpCall.HttpListener {
    @Override
    public void onStart(HttpCall httpCall) {
    }

    @Override
    public void onFinish() {
    }
}
