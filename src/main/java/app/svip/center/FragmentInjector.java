package app.svip.center;

/**
 * Implemented by the object that BaseInjectFragment gets from generatedComponent().
 */
public interface FragmentInjector {
    void inject(SvipCenterFragment svipCenterFragment);
}
