package app.svip.center;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import app.base.BaseFragment;
import e.q.c0;

public abstract class BaseInjectFragment extends BaseFragment implements h.a.c.b<Object>{

    // Context handed out by getContext(); created on the first attach.
    public ContextWrapper baseContext;
    /**
     * Volatile together with componentLock gives the same once-only lazy creation as in the
     * activity base class.
     */
    public volatile h.a.b.b.c.e_2 componentManager;
    public final Object componentLock = new Object();

    @Override
    public final Object f() {
        return getComponentManager().f();
    }

    public void injectFragment () {
        // The object from f() must implement FragmentInjector, and this fragment must be a
        // SvipCenterFragment.
        FragmentInjector injector = ((FragmentInjector)(f()));
        h.a.c.d_2.a(this);
        injector.inject(((SvipCenterFragment) (this)));
    }

    /**
     * Returns null until the first attach has set baseContext, not the plain host context.
     */
    @Override
    public Context getContext() {
        return baseContext;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is rebuilt from a context derived from it, so inflated views use that
        // context rather than the raw one.
        return LayoutInflater.from(h.a.b.b.c.e_2.c(inflater, this));
    }

    public final h.a.b.b.c.e_2 getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public h.a.b.b.c.e_2 createComponentManager() {
        return new h.a.b.b.c.e_2(this);
    }

    /**
     * The null check makes this run once per instance: the context is built and injection happens
     * only on the first attach.
     */
    public final void initContext() {
        if (baseContext == null) {
            // Built from super.getContext() because the overridden getContext() would return the
            // still-null field.
            baseContext = h.a.b.b.c.e_2.b(super.getContext(), this);
            injectFragment();
        }
    }

    /**
     * Both onAttach overloads call initContext. The null check inside it stops a second injection.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Valid on the first attach, or when the stored context maps back to this same activity.
        // Reattaching to another activity fails the check.
        boolean valid = baseContext == null
                || h.a.b.b.c.e_2.d(baseContext) == activity;
        h.a.c.c.c(
                valid,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
    }

    @Override
    public c0.b getDefaultViewModelProviderFactory() {
        // Uses the factory from h.a.b.b.b.a.b when it returns one, and the superclass default
        // otherwise.
        c0.b result = h.a.b.b.b.a.b(this);
        return result != null ? result : super.getDefaultViewModelProviderFactory();
    }

}
