/*
 * Stand-in for the Amap location SDK's listener (com.amap.api.location, not served here).
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
