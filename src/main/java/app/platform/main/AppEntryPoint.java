package app.platform.main;

import com.galbevo.rtjb.IApplication;

/**
 * The application's injection entry, as Hilt generates it for IApplication.
 */
public interface AppEntryPoint {
    void injectApplication(IApplication application);
}
