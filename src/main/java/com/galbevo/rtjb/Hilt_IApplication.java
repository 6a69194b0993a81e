/*
 * Base application class that owns the dependency graph and injects the app before start-up code
 * runs. The component manager builds the component through the supplier on first request, binding
 * this application as its context. onCreate fetches that component, casts it to the entry point
 * and injects IApplication before BaseApplication.onCreate runs. As a result, injected fields are
 * already set for all later start-up code.
 */
package com.galbevo.rtjb;

import app.base.BaseApplication;
import app.platform.main.AppComponents;
import app.platform.main.AppEntryPoint;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_IApplication extends BaseApplication implements GeneratedComponentManager<Object> {
  public final ApplicationComponentManager componentManager =
      new ApplicationComponentManager(new ComponentSupplier() {
          @Override
          public Object get() {
            AppComponents.AppComponentBuilder builder = AppComponents.builder();
            // Binds this application as the graph's context.
            builder.applicationModule(new ApplicationContextModule(Hilt_IApplication.this));
            return builder.build();
          }
        });

  public final ApplicationComponentManager getComponentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    AppEntryPoint entryPoint = (AppEntryPoint) generatedComponent();
    UnsafeCasts.unsafeCast(this);
    entryPoint.injectApplication((IApplication) this);
    super.onCreate();
  }
}
