package app.svip.center;

import com.galbevo.rtjb.ui.vip.SvipOrderActivity;

/**
 * Implemented by the object that BaseInjectActivity gets from generatedComponent().
 */
public interface ActivityInjector {
    void inject(SvipOrderActivity svipOrderActivity);
}
