/*
 * Supplies MainActivity for injection by casting the given Activity, then rejecting a null result
 * with the standard provides-method message.
 */
package app.di;

import android.app.Activity;

import com.galbevo.rtjb.ui.main.MainActivity;

import dagger.internal.Preconditions;

public final class ActivityModule {

    public static MainActivity provideMainActivity(Activity activity) {
        return Preconditions.checkNotNull(ActivityCaster.instance.toMainActivity(activity),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
