/* Stand-in for the Umeng common SDK (not served here): isMainProgress compares this process's real name with the package name. */
package com.umeng.commonsdk.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

public class UMUtils {
    /** True when the current process name equals the package name, or when the name cannot be found. */
    public static boolean isMainProgress(Context context) {
        String name = currentProcessName(context);
        return name == null || name.equals(context.getPackageName());
    }

    private static String currentProcessName(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String name = Application.getProcessName();
                if (name != null && !name.isEmpty()) return name;
            }
        } catch (RuntimeException ignored) {
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) return info.processName;
                }
            }
        } catch (RuntimeException ignored) {
        }
        return null;
    }
}
