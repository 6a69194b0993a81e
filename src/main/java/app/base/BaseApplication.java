/*
 * Keeps the running application object in a static field for global access and sets up routing,
 * the dependency component and leak detection at startup. The component is built in onCreate, and
 * if that attempt leaves it null it is built again lazily on access.
 */
package app.base;

import android.app.Application;
import android.content.Context;

import app.shared.common.di.AppComponent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.squareup.leakcanary.LeakCanary;

abstract public class BaseApplication extends Application {

    /**
     * Null until onCreate runs; getAppInstance and Companion.getInstance both return this field.
     */
    public static BaseApplication instance;

    public static final BaseApplication getAppInstance() {
        return instance;
    }

    public AppComponent appComponent;

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Companion() {
        }

        public final BaseApplication getInstance() {
            return BaseApplication.instance;
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public final AppComponent getAppComponent() {
        if (this.appComponent == null) {
            initAppComponent();
        }
        return this.appComponent;
    }

    public final void initAppComponent() {
        // Exceptions from the constructor are only printed, so the field keeps its earlier value
        // (null at first), and getAppComponent tries again on its next call.
        try {
            this.appComponent = new AppComponent(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other setup steps, so anything they reach through getAppInstance
        // already sees this object.
        instance = this;
        ARouter.init(this);
        this.initAppComponent();
        if (!LeakCanary.isInAnalyzerProcess(this)) {
            LeakCanary.install(this);
        }

    }

}
