/*
 * Gates ARouter navigation on a stored merchant status. Any route whose path is not whitelisted
 * continues only when the MERCHANT_STATUS preference equals 400. Otherwise a prompt toast is
 * shown, the router is sent to /auth/main and the original navigation is interrupted. init stores
 * the context that process later needs to post the toast on the UI thread.
 */
package com.galbevo.commonbusiness.interceptor;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.launcher.ARouter;

import app.util.PreferenceUtils;

import com.orhanobut.logger.Logger;

import org.jetbrains.anko.AsyncKt;

/**
 * 权限拦截器
 *
 */
@Interceptor(priority = 1)
public final class AuthInterceptor implements IInterceptor {

    public Context context;

    /**
     * 页面路由白名单
     * 无需认证即可访问的页面
     */
    public String[] whitelistPaths = new String[]{
            "/app/login",
            "/app/main",
            "/app/register",
            "/business/scan",
            "/app/forgetPwd",
            "/face/verify",
            "/auth/main",
            "/business/commonWeb"
    };

    @Override
    public void process(Postcard postcard, InterceptorCallback interceptorCallback) {
        // A null postcard or path leaves the empty string, which matches no whitelist entry and so
        // is treated as protected.
        String path = "";
        if (postcard != null && postcard.getPath() != null) {
            path = postcard.getPath();
        }
        Logger.d("===rtjb path:" + path);
        if (isNotWhitelisted(path)) {
            // A missing preference reads as 0, so a merchant with no stored status is redirected;
            // e.g. status 0 or 200 redirects, and only 400 passes.
            if (PreferenceUtils.getInt("MERCHANT_STATUS", 0) != 400) {
                if (context != null) {
                    AsyncKt.runOnUiThread(context, CompleteInfoPrompt.INSTANCE);
                }
                // /auth/main is itself whitelisted, so this redirect passes through process again
                // without being redirected a second time.
                ARouter.getInstance().build("/auth/main").navigation();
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
        this.context = context;
    }

    /**
     * Uses exact string comparison, so any extra character, such as a trailing slash, makes a path
     * non-whitelisted.
     */
    public final boolean isNotWhitelisted(String path) {
        for (String white : whitelistPaths) {
            if (white.equals(path)) {
                return false;
            }
        }
        return true;
    }
}
