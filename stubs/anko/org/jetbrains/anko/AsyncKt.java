/* Stand-in for Anko (org.jetbrains.anko:anko-commons, not served here): runOnUiThread, which runs a block with the context on the main thread. */
package org.jetbrains.anko;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AsyncKt {
    private AsyncKt() {}

    public static void runOnUiThread(Context context, Function1<? super Context, Unit> f) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            f.invoke(context);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> f.invoke(context));
        }
    }
}
