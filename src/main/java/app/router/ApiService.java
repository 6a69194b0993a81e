/*
 * Creates MerchantApi from ApiClient's Retrofit on the first call and keeps it in a static field
 * for later calls.
 */
package app.router;

import app.modules.base.network.ApiClient;
import app.router.api.MerchantApi;

public class ApiService {

    public static MerchantApi merchantApi;

    public static MerchantApi getMerchantApi() {
        if (merchantApi == null) {
            merchantApi = ApiClient.getRetrofit().create(MerchantApi.class);
        }
        return merchantApi;
    }
}
