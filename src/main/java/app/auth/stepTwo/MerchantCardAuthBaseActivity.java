package app.auth.stepTwo;

import android.os.Bundle;

import app.base.BaseActivity;
import com.galbevo.auth.ui.MerchantCardAuthActivity;

import h.a.b.b.c.a;
import h.a.c.b;
import h.a.c.d_2;

/**
 * Only MerchantCardAuthActivity may extend this class. injectMembers casts this to that type, so
 * any other subclass throws ClassCastException.
 */
public abstract class MerchantCardAuthBaseActivity extends BaseActivity implements b<Object> {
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
        MerchantCardAuthComponent injector = (MerchantCardAuthComponent) f();
        d_2.a(this);
        injector.inject((MerchantCardAuthActivity) this);
    }

    @Override
    public final Object f() {
        return getComponent().f();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the fields are already set when the base
        // creation code runs.
        injectMembers();
        super.onCreate(savedInstanceState);
    }
}
