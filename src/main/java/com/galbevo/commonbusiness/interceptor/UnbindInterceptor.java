/*
 * Blocks ARouter navigation to a fixed set of routes until the cached merchant info reports the
 * merchant as bound. For those routes an unbound merchant causes a MessageEvent with code 2 to be
 * posted on the default EventBus, and the navigation is interrupted. Every other path, including
 * an empty one, continues unchanged. Priority 2, against AuthInterceptor's 1, sets the two
 * interceptors' order in ARouter's chain.
 */
package com.galbevo.commonbusiness.interceptor;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.galbevo.commonbusiness.entity.MerchantInfo;

import app.cache.AppCache;
import com.galbevo.commonbusiness.event.MessageEvent;

import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定拦截器
 *
 */
@Interceptor(priority = 2)
public final class UnbindInterceptor implements IInterceptor {

    /**
     * 需要绑定才能访问的页面
     */
    public String[] restrictedPaths = {
            "/trade/quotaRate",
            "/trade/qrcodeGathering",
            "/trade/scanGathering",
            "/machine/actDetail"
    };

    @Override
    public void process(Postcard postcard, InterceptorCallback interceptorCallback) {
        String path = "";
        if (postcard != null && postcard.getPath() != null) {
            path = postcard.getPath();
        }
        Logger.d("===rtjb path:" + path);
        if (isRestrictedPath(path)) {
            // When no merchant info value is cached yet, info is null and the next check treats
            // the merchant as unbound, so restricted pages stay blocked.
            MerchantInfo info = AppCache.getInstance().getMerchantInfo().getValue();
            if (!(info != null ? info.isBind() : false)) {
                EventBus.getDefault().post(new MessageEvent(2));
                if (interceptorCallback != null) {
                    interceptorCallback.onInterrupt(null);
                }
            } else {
                if (interceptorCallback != null) {
                    interceptorCallback.onContinue(postcard);
                }
            }
        } else {
            if (interceptorCallback != null) {
                interceptorCallback.onContinue(postcard);
            }
        }
    }

    @Override
    public void init(Context context) {
    }

    /**
     * Returns true only on an exact match; unlike AuthInterceptor's check, an empty path matches
     * nothing here and is let through.
     */
    public final boolean isRestrictedPath(String path) {
        for (String restrictedPath : restrictedPaths) {
            if (restrictedPath.equals(path)) {
                return true;
            }
        }
        return false;
    }
}
