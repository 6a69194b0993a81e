/*
 * Singleton one-argument Kotlin function that AuthInterceptor hands to runOnUiThread; invoking it
 * shows a fixed toast asking the user to complete their information and ignores the passed
 * context.
 */
package com.galbevo.commonbusiness.interceptor;

import android.content.Context;

import app.util.ToastUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CompleteInfoPrompt extends Lambda<Unit> implements Function1<Context, Unit> {

    public static final CompleteInfoPrompt INSTANCE = new CompleteInfoPrompt();

    @Override
    public Unit invoke(Context context) {
        showMessage(context);
        return Unit.INSTANCE;
    }

    public final void showMessage(Context context) {
        ToastUtils.show("请先完善信息");
    }

    public CompleteInfoPrompt() {
        super(1);
    }
}
