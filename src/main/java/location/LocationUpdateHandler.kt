package location

import android.content.Context

/**
 * Handles location updates that run outside of a screen.
 */
class LocationUpdateHandler {

    /**
     * Schedules the location update work; the application sets [callback] at start.
     */
    object Scheduler {
        /**
         * Supplies the [Context] the scheduled updates run with; `null` until the application is initialized.
         */
        @JvmStatic
        var callback: (() -> Context)? = null
    }
}
