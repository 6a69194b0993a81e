/*
 * Builds one shared OkHttp client at class load. It has a disk response cache, an interceptor that
 * adds the auth token and a versioned User-Agent, Stetho as a network interceptor, a URL-decoding
 * logger, minute-long timeouts and no proxy.
 */
package app.network;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import app.base.BaseApplication;
import app.shared.common.util.AppUtils;
import app.shared.common.util.NetworkUtils;
import app.util.PreferenceUtils;
import com.orhanobut.logger.Logger;
import app.shared.common.util.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 说明:
 * OkHttp 客户端配置
 */
public class RetrofitClient {


    public static OkHttpClient okHttpClient;

    /**
     * 响应缓存目录
     */
    public static File responseCacheDir = new File(StorageUtils.getCacheRoot(), "responses");

    /**
     * 响应缓存
     */
    public static Cache responseCache = new Cache(responseCacheDir, 10 * 1024 * 1024);

    public static Interceptor authInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            //设置请求头中的鉴权信息
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();
            // addHeader appends rather than replaces, so a request that already carries authtoken
            // ends up with two values.
            builder.addHeader("authtoken", PreferenceUtils.getAuthToken());

            request = builder.build();

            // When offline, the request is marked FORCE_NETWORK, so it bypasses the cache. In both
            // branches header() replaces any existing User-Agent.
            request = !NetworkUtils.isNetworkAvailable(BaseApplication.getAppInstance()) ? request.newBuilder()
                    .cacheControl(CacheControl.FORCE_NETWORK)
                    .header("User-Agent", "hclm_interface_hclm_android v_" + AppUtils.getVersionName())
                    .build() : request.newBuilder().header("User-Agent", "hclm_interface_hclm_android v_" + AppUtils.getVersionName()).build();
            okhttp3.Response response = chain.proceed(request);
            if (NetworkUtils.isNetworkAvailable(BaseApplication.getAppInstance())) {
                int maxAge = 0;
                okhttp3.Response response1 = response.newBuilder().header("Cache-Control", "public, max-age=" + maxAge).removeHeader("Pragma").build();
            } else {
                int maxStale = 2419200;
                okhttp3.Response response1 = response.newBuilder().header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale).removeHeader("Pragma").build();
            }
            return response;
        }
    };

    static {
        // This block comes after authInterceptor in the source, so that field is already set when
        // it is added. Application interceptors run in the order added, so the logger sees the
        // auth and User-Agent headers. Stetho sees the request after cache handling.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // With retries off, a dropped connection reaches the caller as an error instead of being
        // retried.
        builder.retryOnConnectionFailure(false);
        builder.addInterceptor(authInterceptor);
        builder.addNetworkInterceptor(new StethoInterceptor());
        builder.addInterceptor(createLoggingInterceptor());
        builder.connectTimeout(1, TimeUnit.MINUTES);
        builder.readTimeout(2, TimeUnit.MINUTES);
        builder.writeTimeout(2, TimeUnit.MINUTES);
        builder.cache(responseCache);
        builder.proxy(Proxy.NO_PROXY);
        okHttpClient = builder.build();
    }

    /**
     * Logging Interceptor
     *
     * @return HttpLoggingInterceptor
     */
    public static HttpLoggingInterceptor createLoggingInterceptor() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                String decodeStr;
                try {
                    // Each log line is URL-decoded, so %3D prints as = and + as a space. A
                    // malformed escape such as a lone % throws, and the raw line is logged
                    // instead.
                    decodeStr = URLDecoder.decode(message, "utf-8");
                    Logger.d("=== OKHttp----- %s", decodeStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.d("=== OKHttp----- %s", message);
                }

            }
        });
        // At level NONE the interceptor emits no lines, so the logger above runs only if the level
        // is raised.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        return loggingInterceptor;
    }

}
