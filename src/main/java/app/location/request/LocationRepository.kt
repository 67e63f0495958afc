package app.location.request

import app.format.Result
import de.talnolor.data.Location
import de.talnolor.data.request.RequestNotifier
import kotlinx.coroutines.runBlocking

/**
 * Interface definition for a repository of locations.
 */
interface LocationRepository : RequestNotifier.Listener {
    /**
     * Searches for locations.
     * This request blocks the calling thread, use with care.
     *
     * @param requestParams the Request information
     * @return The [Result] of the request
     */
    fun searchBlocking(vararg requestParams: LocationQuery): Result<List<Location>> {
        return try {
            // Blocks the calling thread until every query has finished.
            runBlocking { searchSuspend(*requestParams) }
        } catch (e: InterruptedException) {
            // Restores the interrupt flag so callers still see it, and reports the interruption as
            // a Failure.
            Thread.currentThread().interrupt()
            Result.Failure(e)
        }
    }

    /**
     * Searches for locations.
     * This request can be suspended.
     *
     * @param requestParams the Request information
     */
    suspend fun searchSuspend(vararg requestParams: LocationQuery): Result<List<Location>>
}
