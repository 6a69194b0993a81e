package app.core.trade.network;

import app.modules.base.network.ApiClient;

/**
 * The one holder of the trade API (TradeApi), built on first call from ApiClient's Retrofit.
 */
public class TradeNetWork {

    public static TradeApi api;

    public static TradeApi getTradeApi() {
        if (api == null) {
            api = ApiClient.getRetrofit().create(TradeApi.class);
        }
        return api;
    }
}
