/*
 * Contract the generated Hilt component meets to fill MainActivity's injected fields.
 */
package app.home;

import com.galbevo.rtjb.ui.main.MainActivity;

public interface ActivityInjector {
    void inject(MainActivity activity);
}
