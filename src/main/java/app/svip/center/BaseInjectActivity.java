package app.svip.center;

import android.os.Bundle;

import app.base.BaseActivity;
import com.galbevo.rtjb.ui.vip.SvipOrderActivity;

/**
 *  注入Activity基类
 */
public abstract class BaseInjectActivity extends BaseActivity implements h.a.c.b<Object> {

    /**
     * Lock object that serializes the first creation of componentManager.
     */
    public final Object componentLock = new Object();

    /**
     * Volatile so a thread that reads a non-null value outside the lock also sees a fully
     * constructed object.
     */
    public volatile h.a.b.b.c.a componentManager;

    /**
     * Double-checked lazy creation: at most one instance is created, and later calls skip the
     * lock.
     */
    public final h.a.b.b.c.a getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Subclasses may override this, but it is reached only once, from getComponentManager.
     */
    public h.a.b.b.c.a createComponentManager() {
        return new h.a.b.b.c.a(this);
    }


    @Override
    public final Object f() {
        return getComponentManager().f();
    }

    /**
     * The object from f() must implement ActivityInjector, and this activity must be a
     * SvipOrderActivity, or the casts throw ClassCastException.
     */
    public void injectActivity () {
        ActivityInjector injector = ((ActivityInjector)(f()));
        h.a.c.d_2.a(this);
        injector.inject(((SvipOrderActivity) (this)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so injected fields are already set when the base
        // class's onCreate runs.
        injectActivity();
        super.onCreate(savedInstanceState);
    }

}
