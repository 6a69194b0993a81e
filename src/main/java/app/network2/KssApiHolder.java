/*
 * Lazily creates the KssApi proxy from the shared Retrofit client on the first getApi call and
 * reuses it afterwards.
 */
package app.network2;

import app.modules.base.network.ApiClient;

import app.network.api.KssApi;

public class KssApiHolder {

    public static KssApi api = null;

    public static KssApi getApi() {
        if (api == null) {
            api = ApiClient.getRetrofit().create(KssApi.class);
        }

        return api;
    }
}
