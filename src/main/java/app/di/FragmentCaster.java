/*
 * Casts a generic Fragment to HomeFragment through one shared instance; a null argument fails the
 * Kotlin null check before the cast.
 */
package app.di;

import androidx.fragment.app.Fragment;

import app.home.HomeFragment;

import kotlin.jvm.internal.Intrinsics;

public final class FragmentCaster {

    public static final FragmentCaster instance = new FragmentCaster();

    public final HomeFragment toHomeFragment(Fragment fragment) {
        Intrinsics.checkParameterIsNotNull(fragment, "fragment");
        return (HomeFragment) fragment;
    }
}
