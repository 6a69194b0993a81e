/*
 * Supplies HomeFragment for injection by casting the given Fragment, then rejecting a null result
 * with the standard provides-method message.
 */
package app.di;

import androidx.fragment.app.Fragment;

import app.home.HomeFragment;

import dagger.internal.Preconditions;

public final class FragmentModule {

    public static HomeFragment provideHomeFragment(Fragment fragment) {
        return Preconditions.checkNotNull(FragmentCaster.instance.toHomeFragment(fragment),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
