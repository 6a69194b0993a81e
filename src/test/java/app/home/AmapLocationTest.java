/*
 * Tests LocationService as an Amap location listener. A GPS fix with an adCode extra is pushed
 * through Robolectric's LocationManager. The service stores a place JSON and a latitude and
 * longitude converted back from the Amap coordinates, and asks the server for the district. It
 * then stops the client, which leaves the platform with no update listeners.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.amap.api.location.AMapLocationClient;
import com.galbevo.commonbusiness.services.LocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import app.AppHarness;
import app.util.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class AmapLocationTest {

    /** Nothing in the app starts the Amap service (the home tab locates with LocationService2): the test hands it a client as an owner would. */
    @Test
    public void aFixIsConvertedAndStoredItsDistrictAskedForAndTheClientStopped() throws Exception {
        AppHarness.login("13800001212");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationService service = new LocationService();
        // The service is both the client's owner and its listener, so every fix the client gets
        // reaches the service.
        service.locationClient = new AMapLocationClient(app);
        service.locationClient.setLocationListener(service);
        service.locationClient.startLocation();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(114.06);
        Bundle extras = new Bundle();
        // The adCode extra is what the district request is made with.
        extras.putString("adCode", "440304");
        fix.setExtras(extras);
        ShadowLocationManager platform = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // simulateLocation delivers the fix to every listener registered with the platform
        // LocationManager, including the Amap client's.
        platform.simulateLocation(fix);

        // The place is written only after the district reply arrives, so the test polls for it.
        AppHarness.await(() -> !PreferenceUtils.getString("place").isEmpty());
        assertTrue(PreferenceUtils.getString("place").contains("\"name\":\"福田区\""));
        // GCJ-02 back to WGS-84 moves a point in Shenzhen about 0.003° north and 0.005° west
        assertEquals(22.5427, Double.parseDouble(PreferenceUtils.getString("latitude")), 0.0005);
        assertEquals(114.0549, Double.parseDouble(PreferenceUtils.getString("longitude")), 0.0005);
        // No update listeners remain, which shows the client was stopped after the fix.
        assertTrue(platform.getLocationUpdateListeners().isEmpty());
    }
}
