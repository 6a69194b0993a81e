package com.galbevo.commonbusiness.interceptor;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.galbevo.commonbusiness.entity.MerchantInfo;

import app.common.business.data.store.MerchantInfoManager;
import app.common.business.event.MessageEvent;

import g.r.a.f_2;

import o.b.a.c;

/**
 * 绑定拦截器
 *
 */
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

    /**
     * Only the four listed paths are checked. Any other path continues, including "" from a null
     * postcard.
     */
    @Override
    public void process(Postcard postcard, InterceptorCallback interceptorCallback) {
        String path = "";
        if (postcard != null && postcard.getPath() != null) {
            path = postcard.getPath();
        }
        f_2.d("===rtjb path:" + path);
        if (isRestrictedPath(path)) {
            MerchantInfo info = (MerchantInfo) MerchantInfoManager.getInstance().getMerchantInfo().f();
            // A null MerchantInfo counts as unbound, so restricted pages stay blocked until the
            // info is present.
            if (!(info != null ? info.isBind() : false)) {
                // MessageEvent(2) is handed off before the route is interrupted. The original
                // navigation is not retried.
                c.c().i(new MessageEvent(2));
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

    /**
     * No Context is kept, and nothing in this interceptor uses one.
     */
    @Override
    public void init(Context context) {
    }

    public final boolean isRestrictedPath(String path) {
        for (String restrictedPath : restrictedPaths) {
            if (restrictedPath.equals(path)) {
                return true;
            }
        }
        return false;
    }
}
