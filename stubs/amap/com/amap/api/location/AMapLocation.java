/*
 * Stand-in for the Amap location SDK's fix (com.amap.api.location, not served here): a platform Location with the
 * SDK's error code and info and the district code ("adCode" in the platform fix's extras).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final int errorCode;
    private final String errorInfo;

    public AMapLocation(Location fix, int errorCode, String errorInfo) {
        super(fix);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getAdCode() {
        return getExtras() == null ? null : getExtras().getString("adCode");
    }
}
