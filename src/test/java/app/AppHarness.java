package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.AppCache;
import app.config.AppConfig;
import app.util.PreferenceUtils;
import stubserver.ApiError;
import stubserver.Endpoint;
import stubserver.Merchant;
import stubserver.StubServer;

/**
 * Boots the app as the host would under Robolectric: one stub server for the JVM, AppConfig.baseUrl
 * pointed at it, the Sophix host's real application made Robolectric's application, and the
 * generated ARouter route classes registered (ARouter finds them by scanning dex files, which a
 * JVM host has not got; this does what ARouter's register plugin does at build time).
 */
public final class AppHarness {
    public static StubServer server;

    public static Application boot() throws Exception {
        if (server == null) {
            server = StubServer.start();
        }
        AppConfig.baseUrl = server.baseUrl();
        Class<?> activityThread = Class.forName("android.app.ActivityThread");
        Application app = (Application) activityThread.getMethod("currentApplication").invoke(null);
        RuntimeEnvironment.application = app;
        for (String module : new String[]{"app", "arouterapi"}) {
            for (String kind : new String[]{"Root", "Providers", "Interceptors"}) {
                String name = "com.alibaba.android.arouter.routes.ARouter$$" + kind + "$$" + module;
                try {
                    Class.forName(name);
                } catch (ClassNotFoundException e) {
                    continue;
                }
                Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
                register.setAccessible(true);
                register.invoke(null, name);
            }
        }
        Class<?> router = Class.forName("com.alibaba.android.arouter.launcher._ARouter");
        setStatic(router, "mContext", app);
        setStatic(LogisticsCenter.class, "mContext", app);
        Method afterInit = router.getDeclaredMethod("afterInit");
        afterInit.setAccessible(true);
        afterInit.invoke(null);
        // LeakCanary installs once a process; Robolectric makes a new application for each test
        setStatic(Class.forName("com.squareup.leakcanary.internal.LeakCanaryInternals"), "installedRefWatcher", null);
        // a new process has an empty merchant cache, without the screens of earlier tests observing it
        Field merchantInfo = AppCache.class.getDeclaredField("merchantInfo");
        merchantInfo.setAccessible(true);
        Constructor<?> empty = merchantInfo.get(AppCache.getInstance()).getClass().getDeclaredConstructors()[0];
        empty.setAccessible(true);
        merchantInfo.set(AppCache.getInstance(), empty.newInstance(AppCache.getInstance()));
        Field loading = AppCache.class.getDeclaredField("loading");
        loading.setAccessible(true);
        loading.set(AppCache.getInstance(), false);
        // and an EventBus without their subscribers, whose late answers would lay out an old window in a later set-up
        setStatic(EventBus.class, "defaultInstance", null);
        return app;
    }

    /** Boots the app with a new, audited merchant of phone logged in. */
    public static Merchant login(String phone) throws Exception {
        boot();
        Merchant merchant = server.addMerchant(phone, "pass1234");
        // audited (status 400), so that the auth interceptor lets its routes through
        JsonObject audited = new JsonObject();
        audited.addProperty("id", 400);
        merchant.profile.add("status", audited);
        PreferenceUtils.putInt("MERCHANT_STATUS", 400);
        PreferenceUtils.put("AUTH_TOKEN", server.store().openSession(merchant));
        return merchant;
    }

    /** Runs the main looper until the cache holds the logged-in merchant (not a late answer of an earlier test's). */
    public static void awaitMerchant() throws InterruptedException {
        Merchant merchant = server.store().sessions.get(PreferenceUtils.getString("AUTH_TOKEN"));
        await(() -> {
            MerchantInfo info = AppCache.getInstance().getMerchantInfo().getValue();
            if (info != null && !merchant.phone.equals(info.getPhone())) {
                // an earlier test's load answered into this one: empty the cache so that it is asked again
                AppCache.getInstance().clear();
                return false;
            }
            return info != null;
        });
    }

    /** The merchant in the cache, read without asking for it (getMerchantInfo() loads an empty cache). */
    public static MerchantInfo cached() {
        try {
            Field merchantInfo = AppCache.class.getDeclaredField("merchantInfo");
            merchantInfo.setAccessible(true);
            return ((LiveData<MerchantInfo>) merchantInfo.get(AppCache.getInstance())).getValue();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The next call of path fails as a broken server's does (HTTP 500); the calls after it are answered again. */
    public static void failOnce(String path) {
        failOnce(path, null);
    }

    /** Like failOnce(path), but with a refusal the call is refused as a business error instead (code 5001, the refusal as msg). */
    public static void failOnce(String path, String refusal) {
        Endpoint endpoint = server.endpoint(path);
        server.on(path, call -> {
            server.on(path, endpoint);
            if (refusal != null) throw new ApiError(5001, refusal);
            throw new IllegalStateException("the server fails " + path + " once");
        });
    }

    /**
     * A load-more whose request fails (HTTP 500), then another, as SmartRefresh asks them: the list gets the page
     * that failed, up to all items.
     */
    public static void failThenLoadMore(OnLoadMoreListener screen, SmartRefreshLayout refresh, String path, RecyclerView list, int all)
            throws InterruptedException {
        ShadowToast.reset();
        failOnce(path);
        screen.onLoadMore(refresh);
        await(() -> "错误代码：500".equals(ShadowToast.getTextOfLatestToast()));
        screen.onLoadMore(refresh);
        await(() -> list.getAdapter().getItemCount() == all);
    }

    /** The text of the TextView id on screen. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds: network answers arrive on it. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** The intent that the app next asks to start (routes pass the interceptors off the main thread). */
    public static Intent nextIntent() {
        try {
            await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The activity that the app next asks to start, resumed. */
    public static <T extends Activity> T startNext(Class<T> type) {
        Intent intent = nextIntent();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getName() + " but got " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Clicks the first view, in tree order, that listens for clicks and shows text; false when there is none. */
    public static boolean click(View view, String text) {
        if (view.hasOnClickListeners() && texts(view).contains(text)) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The visible texts of a view tree, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    public static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
