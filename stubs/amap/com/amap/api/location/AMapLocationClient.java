/*
 * Stand-in for the Amap location SDK's client (com.amap.api.location, not served here): over the platform's
 * LocationManager, it hands its listener each fix of the GPS provider (error code 0) until it is stopped, or one
 * failed fix (error code 12) when the location permission is missing.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public class AMapLocationClient implements LocationListener {
    private final LocationManager manager;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        try {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000L, 0f, this, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            listener.onLocationChanged(new AMapLocation(new Location(LocationManager.GPS_PROVIDER), 12, e.getMessage()));
        }
    }

    @Override
    public void onLocationChanged(Location fix) {
        if (listener != null) listener.onLocationChanged(new AMapLocation(fix, 0, "success"));
    }

    public void stopLocation() {
        manager.removeUpdates(this);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
