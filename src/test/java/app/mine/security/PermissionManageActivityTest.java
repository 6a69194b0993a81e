/*
 * Checks that the permission screen labels each permission from its current grant state and reads
 * the labels again after returning from the system settings. Tapping the camera row's parent opens
 * the app details settings. Granting the camera permission and delivering a cancelled result then
 * changes the camera label, while the fifth row, which was not granted, keeps its label.
 */
package app.mine.security;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galbevo.rtjb.R;
import com.galbevo.rtjb.ui.security.PermissionManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class PermissionManageActivityTest {

    @Test
    public void aTapOpensTheAppsSettingsAndTheLabelsAreReadAgainOnReturn() throws Exception {
        AppHarness.boot();
        PermissionManageActivity screen = Robolectric.buildActivity(PermissionManageActivity.class).setup().get();
        TextView camera = screen.findViewById(R.id.tvPermission1);
        assertEquals("去设置", camera.getText().toString());

        ((android.view.View) camera.getParent()).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The settings intent targets this app through a package: URI.
        assertEquals("package:" + screen.getPackageName(), settings.getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A cancelled result with no data is enough to make the screen re-read the grants.
        shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("已开启", camera.getText().toString());
        assertEquals("去设置", ((TextView) screen.findViewById(R.id.tvPermission5)).getText().toString());
    }
}
