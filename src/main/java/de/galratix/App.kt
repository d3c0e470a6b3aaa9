package de.galratix

import android.app.Application
import de.galratix.common.util.PushManager

/**
 * The application: sets up the push service once per process, before any screen.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        PushManager.setup(this)
    }
}
