/*
 * Shows short toasts through the application context, so no activity is needed.
 */
package app.util;

import android.widget.Toast;

import app.base.BaseApplication;

public class ToastUtils {

    public static void show(String text) {
        Toast.makeText(BaseApplication.getAppInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
