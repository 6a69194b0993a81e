package app.platform.main;

import com.galbevo.rtjb.IApplication;

import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.Preconditions;

/**
 * The singleton component of the app, in the form Dagger generates it.
 */
public final class AppComponents {

    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }

    public static final class AppComponentBuilder {
        public ApplicationContextModule applicationContextModule;

        public AppComponentBuilder applicationModule(ApplicationContextModule applicationContextModule) {
            this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
            return this;
        }

        public AppEntryPoint build() {
            Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
            return new SingletonC(applicationContextModule);
        }
    }

    public static final class SingletonC implements AppEntryPoint {
        public final ApplicationContextModule applicationContextModule;

        public SingletonC(ApplicationContextModule applicationContextModule) {
            this.applicationContextModule = applicationContextModule;
        }

        @Override
        public void injectApplication(IApplication application) {
        }
    }
}
