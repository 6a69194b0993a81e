/*
 * Injects the merchant card auth screen from a Hilt activity component before normal creation.
 * onCreate calls injectMembers, which takes the generated component from the lazily built
 * ActivityComponentManager, casts it to MerchantCardAuthComponent and injects this activity as a
 * MerchantCardAuthActivity, so a subclass of any other type fails that cast.
 */
package app.auth.stepTwo;

import android.os.Bundle;

import app.base.BaseActivity;
import com.galbevo.auth.ui.MerchantCardAuthActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class MerchantCardAuthBaseActivity extends BaseActivity implements GeneratedComponentManager<Object> {
    /**
     * Volatile so that a thread seeing a non-null value also sees a fully built manager, which the
     * double check in getComponent depends on.
     */
    public volatile ActivityComponentManager component;
    public final Object componentLock = new Object();

    // Lazily created with double-checked locking
    public final ActivityComponentManager getComponent() {
        if (component == null) {
            synchronized (componentLock) {
                if (component == null) {
                    component = createComponent();
                }
            }
        }
        return component;
    }

    public ActivityComponentManager createComponent() {
        return new ActivityComponentManager(this);
    }

    public void injectMembers() {
        MerchantCardAuthComponent injector = (MerchantCardAuthComponent) generatedComponent();
        UnsafeCasts.unsafeCast(this);
        injector.inject((MerchantCardAuthActivity) this);
    }

    @Override
    public final Object generatedComponent() {
        return getComponent().generatedComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so injected fields are already set while
        // BaseActivity.onCreate runs.
        injectMembers();
        super.onCreate(savedInstanceState);
    }
}
