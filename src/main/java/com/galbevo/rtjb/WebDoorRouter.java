package com.galbevo.rtjb;

import android.content.Context;

import com.didichuxing.doraemonkit.kit.webdoor.WebDoorManager;

import g.b.a.a.d.a;

public final class WebDoorRouter implements WebDoorManager.WebDoorCallback {
    @Override
    public void overrideUrlLoading(Context context, String url) {
        a builder = g.b.a.a.e.a.c().a("/business/commonWeb");
        builder.N("path", url);
        builder.N("title", "测试");
        builder.A();
    }
}
