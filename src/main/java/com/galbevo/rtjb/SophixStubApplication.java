/*
 * Stub application that sets up the hot-patch library before the real application starts, naming
 * IApplication as that real class through RealApplicationStub. attachBaseContext installs
 * MultiDex, then configures and initializes the patch manager with the installed version code.
 * Load results 1 and 12 are logged and all others are ignored.
 */
package com.galbevo.rtjb;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;

import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;

import androidx.multidex.MultiDex;

public class SophixStubApplication extends SophixApplication {
    public final void initSophix() {
        String appVersion = "0.0.0";
        try {
            // The version code, as a string, identifies the app version for patching; if the
            // lookup throws, the "0.0.0" default stays.
            appVersion = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (Exception e) {
            // keeps the default version
        }
        SophixManager.getInstance().setContext(this).setAppVersion(appVersion).setSecretMetaData(null, null, null).setEnableDebug(false).setEnableFullLog().setPatchLoadStatusStub(new PatchLoadStatusListener() {
            @Override
            public void onLoad(int mode, int code, String info, int handlePatchVersion) {
                if (code == 1) {
                    Log.i("SophixStubApplication", "sophix load patch success!");
                } else if (code == 12) {
                    Log.i("SophixStubApplication", "sophix preload patch success. restart app to make effect.");
                }

            }
        }).initialize();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex goes first so classes in secondary dex files can load during initSophix.
        MultiDex.install(this);
        this.initSophix();
    }

    @SophixEntry(IApplication.class)
    @Keep
    public static class RealApplicationStub {
    }
}
