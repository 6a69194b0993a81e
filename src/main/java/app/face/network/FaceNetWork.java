package app.face.network;

import app.modules.base.network.ApiClient;

/**
 * The one holder of the face-check API (FaceApi), built on first call from ApiClient's Retrofit.
 */
public class FaceNetWork {

    public static FaceApi api;

    public static FaceApi getFaceApi() {
        if (api == null) {
            api = ApiClient.getRetrofit().create(FaceApi.class);
        }
        return api;
    }
}
