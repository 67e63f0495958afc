package startup

import app.config.AppConfig
import storage.StorageContext

/**
 * The app-wide part of the start, which the application runs once before any screen is made: its
 * config, logging and storage.
 */
object AppStartup {

    /**
     * Makes sure the app-wide start has run; a screen that builds on the config or the storage
     * calls this first. Throws when the application has not been initialized.
     */
    @JvmStatic
    fun ensureInitialized() {
        check(AppConfig.instance != null && StorageContext.provider != null) { "Application not initialized" }
    }
}
