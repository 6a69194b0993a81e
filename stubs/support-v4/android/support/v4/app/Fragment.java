/*
 * Stand-in for the old support library's Fragment (this AndroidX app has none): ARouter's route
 * processor looks the type up by name while it compiles the routes, and ARouter hands a routed
 * fragment its arguments.
 */
package android.support.v4.app;

import android.os.Bundle;

public class Fragment {
    public Bundle arguments;

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }
}
