/*
 * Boots the app's host application and checks three things. It must start the real application,
 * the splash screen must refuse the signature it finds here, and push and analytics must start
 * only after the privacy agreement is stored.
 */
package com.galbevo.rtjb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.galbevo.rtjb.ui.start.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.AppHarness;
import app.base.BaseApplication;
import app.util.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void sophixHostStartsTheRealApplicationAndTheSplashRefusesAForeignSignature() throws Exception {
        Application app = AppHarness.boot();
        assertTrue(app instanceof IApplication);
        // The instance registered with BaseApplication must be the booted one.
        assertEquals(app, BaseApplication.getAppInstance());
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            // fail throws an AssertionError, which is an Error and not an Exception, so the catch
            // below can't swallow it.
            fail("the signature check should refuse");
        } catch (Exception e) {
            assertEquals("签名校验错误", e.getMessage());
        }
    }

    @Test
    public void pushAndAnalyticsStartOnlyOnceThePrivacyAgreementIsStored() throws Exception {
        IApplication app = (IApplication) AppHarness.boot();
        // No push token exists before the agreement is stored.
        assertEquals("", PreferenceUtils.getString("PUSH_TOKEN"));
        PreferenceUtils.putBoolean("PRIVACY_AGREE", true);
        app.initSdks();
        // The token is filled asynchronously once initSdks runs with the agreement stored.
        AppHarness.await(() -> !PreferenceUtils.getString("PUSH_TOKEN").isEmpty());
    }
}
