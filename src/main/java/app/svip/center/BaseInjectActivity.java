/*
 * Supplies dependency injection for SvipOrderActivity. A lazily built ActivityComponentManager
 * yields the generated component, which is cast to ActivityInjector and fills this activity's
 * fields. Injection runs in onCreate before the superclass onCreate, so injected fields are
 * already set when BaseActivity's setup runs.
 */
package app.svip.center;

import android.os.Bundle;

import app.base.BaseActivity;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import com.galbevo.rtjb.ui.vip.SvipOrderActivity;

/**
 *  注入Activity基类
 */
public abstract class BaseInjectActivity extends BaseActivity implements GeneratedComponentManager<Object> {

    public final Object componentLock = new Object();

    public volatile ActivityComponentManager componentManager;

    /**
     * Double-checked locking on componentLock, with the volatile field, lets only one manager be
     * created if threads race. Later calls skip the lock.
     */
    public final ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }


    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * The object from generatedComponent() must implement ActivityInjector, and this activity must be a
     * SvipOrderActivity, or the casts throw ClassCastException.
     */
    public void injectActivity () {
        ActivityInjector injector = ((ActivityInjector)(generatedComponent()));
        UnsafeCasts.unsafeCast(this);
        injector.inject(((SvipOrderActivity) (this)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must stay ahead of super.onCreate so that base-class setup never sees uninjected fields.
        injectActivity();
        super.onCreate(savedInstanceState);
    }

}
