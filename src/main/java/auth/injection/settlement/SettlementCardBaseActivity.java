package auth.injection.settlement;

import android.os.Bundle;

import app.base.BaseActivity;
import com.galbevo.auth.ui.settlement.SettlementCardActivity;

import h.a.b.b.c.a;
import h.a.c.b;
import h.a.c.d_2;

/**
 * Only SettlementCardActivity may extend this class. injectMembers casts this to that type, so any
 * other subclass throws ClassCastException.
 */
public abstract class SettlementCardBaseActivity extends BaseActivity implements b<Object> {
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
        SettlementCardComponent injector = (SettlementCardComponent) f();
        d_2.a(this);
        injector.inject((SettlementCardActivity) this);
    }

    @Override
    public final Object f() {
        return getComponent().f();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keep injection ahead of super.onCreate. Moving it after would leave the fields unset
        // while the base creation code runs.
        injectMembers();
        super.onCreate(savedInstanceState);
    }
}
