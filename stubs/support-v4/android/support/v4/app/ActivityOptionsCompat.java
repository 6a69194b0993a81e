/* Stand-in for the old support library's ActivityOptionsCompat, named by ARouter 1.5.2's Postcard: transition options as a Bundle. */
package android.support.v4.app;

import android.os.Bundle;

public class ActivityOptionsCompat {
    public Bundle bundle;

    public Bundle toBundle() {
        return bundle;
    }
}
