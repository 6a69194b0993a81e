/*
 * Robolectric tests of the location flow on the main screen. Each test creates a merchant on the
 * stub server, builds the main activity and answers its privacy popup through popupClick. The
 * first test grants the permissions, agrees, and feeds a GPS fix through the shadow
 * LocationManager. It then waits for the place label, the stored preferences and the server's copy
 * of the merchant's location. The second test refuses once, then agrees but denies the permission
 * request, and checks that the screen offers the app's settings page. login boots the harness and
 * stores a session token before any activity is built.
 */
package app.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import com.galbevo.rtjb.R;
import com.galbevo.rtjb.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.AppHarness;
import app.util.PreferenceUtils;
import stubserver.Merchant;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Test
    public void withConsentAndPermissionAFixIsUploadedAndItsPlaceShownAndStored() throws Exception {
        Merchant merchant = login();
        // Both permissions are granted before the activity is set up. Agreeing then goes straight
        // on to location work, unlike the second test, where agreeing leads to a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // The popup shown during setup is answered with agree, and the PRIVACY_LOCATION flag
        // checked next records that consent.
        popupClick(R.id.tvPrivacyAgree);
        assertTrue(PreferenceUtils.getBoolean("PRIVACY_LOCATION", false));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.55);
        fix.setLongitude(114.05);
        // simulateLocation hands the fix (latitude 22.55, longitude 114.05) to whatever the app
        // registered with the shadow LocationManager.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        TextView place = main.findViewById(R.id.tvLocation);
        // The label is filled asynchronously, so the test polls until it shows the expected city
        // name.
        AppHarness.await(() -> place.getText().toString().equals("深圳市"));
        // The latitude is kept as a string, so 22.55 is compared as "22.55".
        assertEquals("22.55", PreferenceUtils.getString("latitude"));
        // The stored place is JSON text, and only its adCode field is matched.
        assertTrue(PreferenceUtils.getString("place").contains("\"adCode\":\"440304\""));
        // The upload to the stub server finishes independently of the label, so it has its own
        // wait. The array compare uses a delta of 0, so the doubles must match exactly.
        AppHarness.await(() -> merchant.location != null);
        assertArrayEquals(new double[]{22.55, 114.05}, merchant.location, 0);
    }

    @Test
    public void refusedConsentAsksNoPermissionAndADeniedPermissionOffersTheSettings() throws Exception {
        login();
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Cancelling leaves no permission request recorded and the consent flag false.
        popupClick(R.id.tvPrivacyCancel);
        assertNull(shadowOf(first).getLastRequestedPermission());
        assertFalse(PreferenceUtils.getBoolean("PRIVACY_LOCATION", false));

        // A fresh activity shows the popup again after the refusal. With no permissions granted,
        // agreeing now records a permission request.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        popupClick(R.id.tvPrivacyAgree);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The request is answered directly through onRequestPermissionsResult with two denied
        // results, reusing the request code and permissions the activity asked for.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Idling the main looper runs the posted work that rewrites the label to its prompt text.
        shadowOf(main.getMainLooper()).idle();
        assertEquals("为正常使用,点击更新定位", ((TextView) main.findViewById(R.id.tvLocation)).getText().toString());
        // tvSure in the latest popup leads to settings. The started intent must open the
        // application details page with a package: URI naming this app.
        popupClick(R.id.tvSure);
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
    }

    static Merchant login() throws Exception {
        AppHarness.boot();
        // The phone number changes with each call, so merchants created in one run don't share a
        // number. For example, if nanoTime % 100000000 is 1234, the phone is "136100001234".
        Merchant merchant = AppHarness.server.addMerchant("136" + (System.nanoTime() % 100000000L + 100000000L), "pass1234");
        // The session token is stored under AUTH_TOKEN before any activity is built.
        PreferenceUtils.put("AUTH_TOKEN", AppHarness.server.store().openSession(merchant));
        return merchant;
    }

    static void popupClick(int id) {
        // Acts on the most recently shown popup window, so it must be called after that popup
        // appears. Idling afterwards lets work posted by the click run before the caller checks
        // results.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
