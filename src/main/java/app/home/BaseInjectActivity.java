/*
 * Hilt base for MainActivity: it injects the activity in onCreate, before the superclass onCreate
 * runs. It does this by casting the generated component from a lazily built
 * ActivityComponentManager to ActivityInjector. Because of the cast to MainActivity, any other
 * subclass fails with ClassCastException.
 */
package app.home;

import android.os.Bundle;

import app.base.BaseActivity;

import com.galbevo.rtjb.ui.main.MainActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseInjectActivity extends BaseActivity implements GeneratedComponentManager<Object> {

    public volatile ActivityComponentManager componentManager;
    public final Object componentLock = new Object();

    public final ActivityComponentManager getComponentManager() {
        // Double-checked locking: the volatile read skips the lock once the manager is set, and
        // the second check stops two threads from each building one.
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

    public void injectActivity() {
        ActivityInjector injector = (ActivityInjector) this.generatedComponent();
        UnsafeCasts.unsafeCast(this);
        injector.inject((MainActivity) this);
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        injectActivity();
        super.onCreate(savedInstanceState);
    }
}
