package app.svip.center;

/**
 * Implemented by the object that BaseInjectFragment gets from f().
 */
public interface FragmentInjector {
    void inject(SvipCenterFragment svipCenterFragment);
}
