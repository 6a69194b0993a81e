/*
 * Contract the generated Hilt component meets to fill HomeFragment's injected fields.
 */
package app.home;

public interface FragmentInjector {
    void inject(HomeFragment homeFragment);
}
