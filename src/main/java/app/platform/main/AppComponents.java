/*
 * Builds a chain of components: builder gives a SingletonC, its retained builder gives an
 * ActivityRetainedC, that gives an ActivityC per activity, and the ActivityC gives a FragmentC per
 * fragment. Each child keeps the SingletonC, so all of them get appCache from the same source.
 * Each builder must receive its module, activity or fragment before build, or build throws. The
 * inject methods write fields directly or through helper setters, and each call creates fresh
 * presenters.
 */
package app.platform.main;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.galbevo.rtjb.IApplication;
import com.galbevo.rtjb.ui.main.MainActivity;

import app.cache.AppCache;
import app.di.ActivityModule;
import app.di.FragmentModule;
import app.home.ActivityInjector;
import app.home.FragmentFieldInjector;
import app.home.FragmentInjector;
import app.home.HomeFragment;
import app.home.HomePresenter;
import app.home.MainActivityFieldInjector;
import app.home.PresenterImpl;
import app.svip.center.ComponentInjector;
import app.svip.center.SvipCenterFragment;
import com.galbevo.rtjb.ui.vip.SvipOrderActivity;
import com.galbevo.rtjb.ui.base.MineBaseActivity;
import com.galbevo.rtjb.ui.my.MerchantInfoActivity;
import com.galbevo.auth.ui.MerchantCardAuthActivity;
import com.galbevo.auth.ui.settlement.ModifyCardActivity;
import com.galbevo.auth.ui.settlement.SettlementCardActivity;
import app.auth.stepTwo.MerchantCardAuthComponent;
import auth.injection.settlement.ModifyCardComponent;
import auth.injection.settlement.ModifyCardInjection;
import auth.injection.settlement.SettlementCardComponent;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.Preconditions;

/**
 * The components of the app, in the form Dagger generates them for Hilt: the singleton component
 * (the one AppCache), and below it the retained, activity and fragment components that set the
 * injected fields of MainActivity, MerchantInfoActivity, the card screens, HomeFragment and SvipCenterFragment.
 */
public final class AppComponents {

    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }

    /**
     * The applicationContextModule field stays null until applicationModule is called, and build
     * needs it set.
     */
    public static final class AppComponentBuilder {
        public ApplicationContextModule applicationContextModule;

        public AppComponentBuilder applicationModule(ApplicationContextModule applicationContextModule) {
            // A null module is rejected here instead of at build.
            this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
            return this;
        }

        public AppEntryPoint build() {
            // Calling build before applicationModule fails here.
            Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
            return new SingletonC(applicationContextModule);
        }
    }

    /**
     * This is the root component, and it also serves as the entry point from which Hilt's retained
     * manager asks for a retained builder.
     */
    public static final class SingletonC implements GeneratedComponent, AppEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint {
        public final ApplicationContextModule applicationContextModule;

        public SingletonC(ApplicationContextModule applicationContextModule) {
            this.applicationContextModule = applicationContextModule;
        }

        /**
         * No instance is stored here; each call asks AppCache.getInstance.
         */
        public AppCache appCache() {
            return AppCache.getInstance();
        }

        /**
         * IApplication gets no fields from this component.
         */
        @Override
        public void injectApplication(IApplication application) {
        }

        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            // The lambda is the builder's build step, so each build creates a new
            // ActivityRetainedC tied to this SingletonC.
            return () -> new ActivityRetainedC(this);
        }
    }

    public static final class ActivityRetainedC implements GeneratedComponent, ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
        public final SingletonC singletonC;
        /**
         * This is created once per retained component by Hilt's factory and returned by
         * getActivityRetainedLifecycle.
         */
        public final ActivityRetainedLifecycle activityRetainedLifecycle =
                ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

        public ActivityRetainedC(SingletonC singletonC) {
            this.singletonC = singletonC;
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return activityRetainedLifecycle;
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            // Each call returns a new builder that holds the activity until build.
            return new ActivityComponentBuilder() {
                public Activity activity;

                @Override
                public ActivityComponentBuilder activity(Activity activity) {
                    // A null activity is rejected at once.
                    this.activity = Preconditions.checkNotNull(activity);
                    return this;
                }

                @Override
                public ActivityComponent build() {
                    // Calling build before activity(...) fails here, so every ActivityC has its
                    // activity.
                    Preconditions.checkBuilderRequirement(activity, Activity.class);
                    return new ActivityC(singletonC, activity);
                }
            };
        }
    }

    /**
     * One class implements every base activity's Injector, so the cast a base activity makes on
     * generatedComponent() to its own Injector succeeds.
     */
    public static final class ActivityC implements GeneratedComponent, ActivityComponent, ActivityInjector, app.svip.center.ActivityInjector, MineBaseActivity.Injector,
            SettlementCardComponent, ModifyCardComponent, MerchantCardAuthComponent, FragmentComponentManager.FragmentComponentBuilderEntryPoint,
            app.module.machine.base.MachineBaseActivity.Injector,
            app.module.trade.ui.base.BaseActivity.Injector,
            lib.core.trade.ui.reward.RewardBaseActivity.Injector,
            app.modules.trade.ui.base.TradeBaseActivity.Injector {
        public final SingletonC singletonC;
        public final Activity activity;

        public ActivityC(SingletonC singletonC, Activity activity) {
            this.singletonC = singletonC;
            this.activity = activity;
        }

        @Override
        public void inject(MainActivity mainActivity) {
            // MainActivity gets the app cache and a new PresenterImpl built over the activity that
            // ActivityModule.provideMainActivity returns.
            MainActivityFieldInjector.setAppCache(mainActivity, singletonC.appCache());
            MainActivityFieldInjector.setPresenter(mainActivity, new PresenterImpl(ActivityModule.provideMainActivity(activity)));
        }

        /**
         * SvipOrderActivity gets no fields.
         */
        @Override
        public void inject(SvipOrderActivity svipOrderActivity) {
        }

        @Override
        public void inject(MerchantInfoActivity merchantInfoActivity) {
            // MerchantInfoActivity's mAppCache is set directly.
            merchantInfoActivity.mAppCache = singletonC.appCache();
        }

        @Override
        public void inject(SettlementCardActivity settlementCardActivity) {
            settlementCardActivity.mAppCache = singletonC.appCache();
        }

        @Override
        public void inject(ModifyCardActivity modifyCardActivity) {
            // ModifyCardActivity's cache is set through the ModifyCardInjection helper.
            ModifyCardInjection.ModifyCardActivity__appCache(modifyCardActivity, singletonC.appCache());
        }

        @Override
        public void inject(MerchantCardAuthActivity merchantCardAuthActivity) {
            merchantCardAuthActivity.appCache = singletonC.appCache();
        }

        @Override
        public void inject(com.galbevo.machine.ui.ChangeBindSnActivity changeBindSnActivity) {
            // ChangeBindSnActivity gets its appCache here, through
            // MachineBaseActivity.injectActivity.
            changeBindSnActivity.appCache = singletonC.appCache();
        }

        @Override
        public void inject(com.galbevo.trade.ui.reward.WithdrawActivity withdrawActivity) {
            // WithdrawActivity gets its appCache here, through the trade BaseActivity.
            withdrawActivity.appCache = singletonC.appCache();
        }

        @Override
        public void inject(com.galbevo.trade.ui.reward.MyRewardActivity myRewardActivity) {
            // MyRewardActivity's mAppCache is set directly.
            myRewardActivity.mAppCache = singletonC.appCache();
        }

        @Override
        public void inject(com.galbevo.trade.ui.gathering.AlipayQrcodeActivity alipayQrcodeActivity) {
            // AlipayQrcodeActivity gets its appCache here, through TradeBaseActivity.
            alipayQrcodeActivity.appCache = singletonC.appCache();
        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            // Follows the same pattern as the activity builder: each call returns a new builder
            // holding one fragment.
            return new FragmentComponentBuilder() {
                public Fragment fragment;

                @Override
                public FragmentComponentBuilder fragment(Fragment fragment) {
                    // A null fragment is rejected at once.
                    this.fragment = Preconditions.checkNotNull(fragment);
                    return this;
                }

                @Override
                public FragmentComponent build() {
                    // Calling build before fragment(...) fails here.
                    Preconditions.checkBuilderRequirement(fragment, Fragment.class);
                    return new FragmentC(singletonC, fragment);
                }
            };
        }
    }

    /**
     * This is the fragment component, which shares the singleton with its parent ActivityC.
     */
    public static final class FragmentC implements GeneratedComponent, FragmentComponent, FragmentInjector, app.svip.center.FragmentInjector {
        public final SingletonC singletonC;
        public final Fragment fragment;

        public FragmentC(SingletonC singletonC, Fragment fragment) {
            this.singletonC = singletonC;
            this.fragment = fragment;
        }

        @Override
        public void inject(HomeFragment homeFragment) {
            FragmentFieldInjector.setAppCache(homeFragment, singletonC.appCache());
            // HomeFragment gets the app cache and a new HomePresenter built over the fragment that
            // FragmentModule.provideHomeFragment returns.
            FragmentFieldInjector.setPresenterContract(homeFragment, new HomePresenter(FragmentModule.provideHomeFragment(fragment)));
        }

        @Override
        public void inject(SvipCenterFragment svipCenterFragment) {
            // SvipCenterFragment's user store is the same app cache.
            ComponentInjector.setUserStore(svipCenterFragment, singletonC.appCache());
        }
    }
}
