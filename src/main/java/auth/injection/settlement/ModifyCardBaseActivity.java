/*
 * Injects the card modification screen through a Hilt activity component before normal creation.
 * onCreate calls injectMembers, which gets the generated component from the lazily created
 * manager, casts it to ModifyCardComponent and injects this activity as a ModifyCardActivity; a
 * subclass of another type fails that cast.
 */
package auth.injection.settlement;

import android.os.Bundle;

import app.base.BaseActivity;
import com.galbevo.auth.ui.settlement.ModifyCardActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class ModifyCardBaseActivity extends BaseActivity implements GeneratedComponentManager<Object> {
    /**
     * Volatile so the unlocked first check in getComponent never sees a partly built manager.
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
        ModifyCardComponent injector = (ModifyCardComponent) generatedComponent();
        UnsafeCasts.unsafeCast(this);
        injector.inject((ModifyCardActivity) this);
    }

    @Override
    public final Object generatedComponent() {
        return getComponent().generatedComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fields are injected before super.onCreate, so they are set while BaseActivity.onCreate
        // runs.
        injectMembers();
        super.onCreate(savedInstanceState);
    }
}
