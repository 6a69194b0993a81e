/*
 * Stand-in for the Tencent face SDK's network layer (not served here): POSTs to the face service, which in this
 * build is the stub server that the app's AppConfig.baseUrl names. A request is the envelope the stub server opens
 * ({"data": the JSON {"body": fields} under the call's AES key, "sign": enKey}); enKey also rides in the body so the
 * service can answer under the same key. Listeners hear back on the main thread.
 */
package facekit.sdk.shared.lib.core.tools;

import android.os.Handler;
import android.os.Looper;

import app.config.AppConfig;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import facekit.sdk.shared.lib.net.HttpCall;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class NetworkManager {
    private static final NetworkManager INSTANCE = new NetworkManager();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    /** POSTs body to api (a path, may carry a query); the answer's data fields are read as responseType. */
    public void post(String api, String key, String enKey, JsonObject body, Class<?> responseType, HttpCall.HttpListener listener) {
        HttpCall call = new HttpCall(api);
        listener.onStart(call);
        body.addProperty("enKey", enKey);
        JsonObject plain = new JsonObject();
        plain.add("body", body);
        JsonObject envelope = new JsonObject();
        try {
            envelope.addProperty("data", CryptoUtils.encrypt(plain.toString(), key));
        } catch (Exception e) {
            main.post(() -> fail(listener, call, HttpCall.ErrorType.LOCAL, 0, e.toString(), null));
            return;
        }
        envelope.addProperty("sign", enKey);
        Request request = new Request.Builder().url(AppConfig.baseUrl + api.replaceFirst("^/+", ""))
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), envelope.toString())).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                main.post(() -> fail(listener, call, HttpCall.ErrorType.NETWORK, 0, e.toString(), e));
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                String text = response.body().string();
                if (!response.isSuccessful()) {
                    main.post(() -> fail(listener, call, HttpCall.ErrorType.SERVER, response.code(), text, null));
                    return;
                }
                // {"code","msg","data":{...}}: the data fields (enMsg) are read beside code and msg
                JsonObject root = JsonParser.parseString(text).getAsJsonObject();
                JsonElement data = root.remove("data");
                if (data != null && data.isJsonObject())
                    for (Map.Entry<String, JsonElement> e : data.getAsJsonObject().entrySet()) root.add(e.getKey(), e.getValue());
                Object result = new Gson().fromJson(root, responseType);
                main.post(() -> {
                    listener.onSuccess(call, result);
                    listener.onFinish();
                });
            }
        });
    }

    private static void fail(HttpCall.HttpListener listener, HttpCall call, HttpCall.ErrorType type, int code, String desc, IOException e) {
        listener.onFailure(call, type, code, desc, e);
        listener.onFinish();
    }
}
