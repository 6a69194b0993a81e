/*
 * Handles URLs entered in the debug tool's web door by opening the common web page route, with the
 * URL as its path and a fixed title; the passed context is not used.
 */
package com.galbevo.rtjb;

import android.content.Context;

import com.didichuxing.doraemonkit.kit.webdoor.WebDoorManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

public final class WebDoorRouter implements WebDoorManager.WebDoorCallback {
    @Override
    public void overrideUrlLoading(Context context, String url) {
        Postcard builder = ARouter.getInstance().build("/business/commonWeb");
        builder.withString("path", url);
        builder.withString("title", "测试");
        builder.navigation();
    }
}
