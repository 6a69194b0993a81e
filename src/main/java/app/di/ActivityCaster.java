/*
 * Casts a generic Activity to MainActivity through one shared instance; a null argument fails the
 * Kotlin null check before the cast.
 */
package app.di;

import android.app.Activity;

import com.galbevo.rtjb.ui.main.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityCaster {

    public static final ActivityCaster instance = new ActivityCaster();

    public final MainActivity toMainActivity(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        return (MainActivity) activity;
    }
}
