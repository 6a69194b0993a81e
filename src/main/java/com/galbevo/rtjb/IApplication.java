/*
 * Application class that starts the app's SDKs once injection is done: onCreate first runs the
 * parent, which injects this object, and then calls initSdks. Debug tools, log filtering and the
 * hidden API handling always run. App initialization, analytics and push start only when the
 * stored privacy agreement flag is true, and initPush then runs on a new thread in the main
 * process only.
 */
package com.galbevo.rtjb;

import com.didichuxing.doraemonkit.DoraemonKit;
import com.facebook.stetho.Stetho;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import app.platform.base.util.LogUtils;
import app.util.PreferenceUtils;
import app.core.main.init.AppInitializer;
import app.push.PushHelper;

import com.orhanobut.logger.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class IApplication extends Hilt_IApplication {
    // Touches hidden framework members by reflection and marks the hidden API warning as already shown
    public final void bypassHiddenApiRestriction() {
        try {
            // Each reflective step has its own try block, so a failure here does not skip the
            // second one; errors are only printed.
            Class<?> clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor constructor = clazz.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method method = clazz.getDeclaredMethod("currentActivityThread");
            method.setAccessible(true);
            // currentActivityThread is static, so invoke takes a null receiver and returns the
            // running instance whose field is set below.
            Object currentActivityThread = method.invoke(null);
            Field fieldShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            fieldShown.setAccessible(true);
            fieldShown.setBoolean(currentActivityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void initSdks() {
        Stetho.initializeWithDefaults(this);
        // This adapter rejects every message, so Logger output routed through it is dropped.
        Logger.addLogAdapter(new RejectAllFilter());
        DoraemonKit.install(this);
        DoraemonKit.setWebDoorCallback(new WebDoorRouter());
        this.bypassHiddenApiRestriction();
        // Further SDKs start only once the privacy agreement was accepted
        if (PreferenceUtils.getBoolean("PRIVACY_AGREE", false)) {
            AppInitializer.INSTANCE.init(this);
            this.initUmeng();
        }

    }

    public final void initUmeng() {
        LogUtils.log("===dev", "初始化umeng");
        UMConfigure.setLogEnabled(false);
        this.initAnalytics();
    }

    public final void initAnalytics() {
        PushHelper.initPushSdk(this);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        // Other processes get only the push SDK setup and the page mode; initPush runs off the
        // calling thread.
        if (PushHelper.isMainProcess(this)) {
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    PushHelper.initPush(IApplication.this);
                }
            }).start();
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.initSdks();
    }
}
