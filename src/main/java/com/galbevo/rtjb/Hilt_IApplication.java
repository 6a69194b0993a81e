package com.galbevo.rtjb;

import app.base.BaseApplication;
import app.platform.main.AppComponents;
import app.platform.main.AppEntryPoint;

import h.a.b.b.c.c;
import h.a.c.b;

public abstract class Hilt_IApplication extends BaseApplication implements b<Object> {
  /**
   * The supplier runs only when the manager asks for the component, and it gets this application
   * for the application module.
   */
  public final c componentManager =
      new c(new h.a.b.b.c.d_2() {
          @Override
          public Object get() {
            AppComponents.AppComponentBuilder builder = AppComponents.builder();
            builder.applicationModule(new h.a.b.b.d.a(Hilt_IApplication.this));
            return builder.build();
          }
        });

  public final c getComponentManager() {
    return componentManager;
  }

  @Override
  public final Object f() {
    return getComponentManager().f();
  }

  @Override
  public void onCreate() {
    // Injection runs before super.onCreate, so injected members are set before
    // BaseApplication.onCreate and the SDK setup in IApplication.onCreate.
    AppEntryPoint entryPoint = (AppEntryPoint) f();
    h.a.c.d_2.a(this);
    entryPoint.injectApplication((IApplication) this);
    super.onCreate();
  }
}
