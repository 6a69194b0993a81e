/* Stand-in for Huawei HMS Scan Kit's ScanUtil (com.huawei.hms:scan, not served here): startScan opens the stand-in scanning screen. */
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;

public final class ScanUtil {
    private ScanUtil() {}

    /** The screen answers requestCode with RESULT_OK and an HmsScan under "SCAN_RESULT"; options are not read. */
    public static void startScan(Activity activity, int requestCode, Object options) {
        activity.startActivityForResult(new Intent(activity, ScanKitActivity.class), requestCode);
    }
}
