/*
 * Gives SvipCenterFragment Hilt injection. The first attach wraps the host context with
 * FragmentComponentManager and injects through FragmentInjector. getContext and the layout
 * inflater both hand out wrapped contexts, so views inflated here resolve against the fragment's
 * component. A re-attach to a different activity fails a state check. The default ViewModel
 * factory comes from Hilt when it returns one.
 */
package app.svip.center;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.base.BaseFragment;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseInjectFragment extends BaseFragment implements GeneratedComponentManager<Object> {

    // Context handed out by getContext(); created on the first attach.
    public ContextWrapper baseContext;
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public void injectFragment () {
        // The object from generatedComponent() must implement FragmentInjector, and this fragment must be a
        // SvipCenterFragment.
        FragmentInjector injector = ((FragmentInjector)(generatedComponent()));
        UnsafeCasts.unsafeCast(this);
        injector.inject(((SvipCenterFragment) (this)));
    }

    @Override
    public Context getContext() {
        // This is null until an onAttach has run, since baseContext is only assigned in
        // initContext.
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
        // Wraps the inflater's context so that views inflated through it get a context tied to
        // this fragment's component.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    /**
     * The manager is created lazily, once, under componentLock. The volatile read lets later calls
     * skip the lock.
     */
    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    public final void initContext() {
        // The null check makes the wrapping and the injection happen once per fragment instance,
        // even though both onAttach overloads call this method.
        if (baseContext == null) {
            baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            injectFragment();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On a first attach, baseContext is null and the check passes. On any later attach, the
        // activity behind the stored wrapper must be the one now passed in, otherwise checkState
        // throws.
        boolean valid = baseContext == null
                || FragmentComponentManager.findActivity(baseContext) == activity;
        Preconditions.checkState(
                valid,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Uses Hilt's fragment factory when it returns one, and the superclass default otherwise.
        ViewModelProvider.Factory result = DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
        return result != null ? result : super.getDefaultViewModelProviderFactory();
    }

}
