package com.galbevo.auth.net;

import app.modules.base.network.ApiClient;
import auth.api.AuthApi;

/**
 * The one holder of the merchant authentication API (AuthApi), built on first call from ApiClient's Retrofit.
 */
public class AuthNetWork {

    public static AuthApi authApi;

    public static AuthApi getAuthApi() {
        if (authApi == null) {
            authApi = ApiClient.getRetrofit().create(AuthApi.class);
        }
        return authApi;
    }
}
