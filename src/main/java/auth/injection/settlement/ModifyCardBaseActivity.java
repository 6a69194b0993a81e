package auth.injection.settlement;

import android.os.Bundle;

import app.base.BaseActivity;
import com.galbevo.auth.ui.settlement.ModifyCardActivity;

import h.a.b.b.c.a;
import h.a.c.b;
import h.a.c.d_2;

public abstract class ModifyCardBaseActivity extends BaseActivity implements b<Object> {
    /**
     * The field is volatile so the unlocked first check sees a fully built component, not a partly
     * initialized one.
     */
    public volatile a component;
    public final Object componentLock = new Object();

    // Lazily created with double-checked locking
    public final a getComponent() {
        if (component == null) {
            synchronized (componentLock) {
                if (component == null) {
                    component = createComponent();
                }
            }
        }
        return component;
    }

    public a createComponent() {
        return new a(this);
    }

    public void injectMembers() {
        ModifyCardComponent injector = (ModifyCardComponent) f();
        d_2.a(this);
        injector.inject((ModifyCardActivity) this);
    }

    @Override
    public final Object f() {
        return getComponent().f();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate, so the fields are set by the time the base
        // creation code runs.
        injectMembers();
        super.onCreate(savedInstanceState);
    }
}
