package app.core.main.init

import android.app.Application
import com.galbevo.rtjb.IApplication

/**
 * Starts the SDKs that wait for the privacy agreement: at launch once it is stored, or right after
 * the user agrees on the splash.
 */
object AppInitializer {
    lateinit var application: Application

    fun init(application: Application) {
        this.application = application
    }

    fun initAfterAgree() {
        (application as IApplication).initUmeng()
    }
}
