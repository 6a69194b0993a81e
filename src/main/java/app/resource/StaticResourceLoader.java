/*
 * Gets the static resources into the AppResources singleton and hands that singleton to a
 * callback. loadResources returns the in-memory copy at once if there is one. Otherwise it chains
 * a cache read and the network request, maps each item through resourceMapper, which updates the
 * singleton and caches network data, and delivers the result on the main thread.
 */
package app.resource;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.StaticResources;

import app.base.BaseApplication;
import app.network.ApiRequestFactory;
import app.network.BaseObserver;
import app.router.ApiService;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.orhanobut.logger.Logger;

/**
 * 静态资源加载类
 */
public class StaticResourceLoader {
    /**
     * 数据转换
     */
    public static Function<Object, AppResources> resourceMapper = new Function<Object, AppResources>() {
        @Override
        public AppResources apply(Object body) throws Exception {
            // Cache items arrive as a bare StaticResources and are applied without re-caching;
            // network items arrive wrapped in ResponseInfo.
            if (body instanceof StaticResources) {
                StaticResources datas = (StaticResources) body;
                AppResources.companion.getInstanceSafe().updateResources(datas);//更新全局资源集合
            } else if (body instanceof ResponseInfo) {
                ResponseInfo result = (ResponseInfo) body;
                // Only code 0 is stored under the StaticResources key and applied. Any other code,
                // or an unknown type, throws, so the stream ends in onError and the callback is
                // not called for it.
                if (result.getCode() == 0) {
                    StaticResources datas = (StaticResources) result.getData();
                    BaseApplication.getAppInstance().getAppComponent().put("StaticResources",datas);//缓存数据
                    AppResources.companion.getInstanceSafe().updateResources(datas);//更新全局资源集合
                } else {
                    throw new Exception("解析错误");
                }
            } else {
                throw new Exception("解析错误");
            }
            // Returns the singleton itself, which updateResources has just filled.
            return AppResources.companion.getInstanceSafe();
        }
    };

    /**
     * 从本地缓存中获取页面数据
     * @param dataKey 数据key
     * @return 数据
     */
    public static Observable<Object> loadFromCache(String dataKey) {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // A stored value is emitted without onComplete, so concat in loadResources never
                // subscribes to the network request. Only a missing value completes and lets the
                // request run.
                try {
                    Object value = BaseApplication.getAppInstance().getAppComponent().get(dataKey);
                    if (value != null) {
                        emitter.onNext(value);
                    } else {
                        emitter.onComplete();
                    }
                } catch (Exception e) {
                    // A failed read clears the whole component cache, not just this key, and
                    // completes so the network request runs next.
                    BaseApplication.getAppInstance().getAppComponent().clear();
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * 加载资源文件
     * @param callback 资源回调
     */
    public static void loadResources(final ResourceCallback callback) {
        final AppResources instance = AppResources.companion.getInstanceSafe();
        // This shortcut calls the callback synchronously on the caller's thread; the stream path
        // calls it later on the main thread.
        if (instance.getStaticResources() != null) {
            callback.onLoaded(instance);
        } else {
            Observable.concat(
                    loadFromCache("StaticResources"), //加载缓存
                    ApiService.getMerchantApi().fetchStaticResources(ApiRequestFactory.buildEmptyRequest()))//从服务中获取数据
                    .map(resourceMapper)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<AppResources>() {
                        @Override
                        public void onNext(AppResources response) {
                            // An exception thrown by the callback is logged and swallowed, so it
                            // does not reach onError.
                            try {
                                callback.onLoaded(response);//资源回调
                            } catch (Exception e) {
                                Logger.e("=== 静态资源异常%s",e.toString());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
        }
    }


    /**
     * 静态资源加载回调
     */
    public interface ResourceCallback {
        /**
         * 资源加载完成
         * @param instance 全局实例
         */
        void onLoaded(AppResources instance);
    }
}
