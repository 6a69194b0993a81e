package app.di;

import androidx.fragment.app.Fragment;

import app.home.HomeFragment;

import j.z.c.Intrinsics;

/**
 * Plain cast: any fragment that is not a HomeFragment throws ClassCastException.
 */
public final class FragmentCaster {

    public static final FragmentCaster instance = new FragmentCaster();

    public final HomeFragment toBaseFragment(Fragment fragment) {
        Intrinsics.f(fragment, "fragment");
        return (HomeFragment) fragment;
    }
}
