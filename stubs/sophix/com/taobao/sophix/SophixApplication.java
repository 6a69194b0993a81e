/*
 * Stand-in for Alibaba Sophix (not served here): the host part of SophixApplication. Like the real
 * loader it creates the application named by the @SophixEntry class nested in the stub, attaches
 * it to the base context and makes it the process's application (ActivityThread and LoadedApk),
 * then runs its onCreate.
 */
package com.taobao.sophix;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class SophixApplication extends Application {
    private Application realApplication;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            for (Class<?> nested : getClass().getDeclaredClasses()) {
                SophixEntry entry = nested.getAnnotation(SophixEntry.class);
                if (entry != null) {
                    realApplication = (Application) entry.value().getDeclaredConstructor().newInstance();
                }
            }
            Method attach = Application.class.getDeclaredMethod("attach", Context.class);
            attach.setAccessible(true);
            attach.invoke(realApplication, base);
        } catch (Exception e) {
            throw new IllegalStateException("Sophix entry application could not be created", e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            set(activityThreadClass, activityThread, "mInitialApplication", realApplication);
            Field all = activityThreadClass.getDeclaredField("mAllApplications");
            all.setAccessible(true);
            List<Application> applications = (List<Application>) all.get(activityThread);
            applications.remove(this);
            applications.add(realApplication);
            Field packageInfo = getBaseContext().getClass().getDeclaredField("mPackageInfo");
            packageInfo.setAccessible(true);
            Object loadedApk = packageInfo.get(getBaseContext());
            set(loadedApk.getClass(), loadedApk, "mApplication", realApplication);
        } catch (Exception e) {
            throw new IllegalStateException("Sophix entry application could not be installed", e);
        }
        realApplication.onCreate();
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
