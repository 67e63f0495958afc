/*
 * Starts usage tracking in the given scope, and the time-update loop only when the model reports
 * support.
 */
package app.booking.coroutines

import de.talnolor.booking.viewmodel.BookingDetailsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class BookingDetailsUpdateLoop(private val model: BookingDetailsViewModel) {

    suspend operator fun invoke(scope: CoroutineScope) {
        scope.launch {
            model.runUsageTracking()
        }
        // Neither launch is awaited, so invoke returns immediately.
        if (model.isSupported) scope.launch {
            model.updateTimeLoop()
        }
    }
}
