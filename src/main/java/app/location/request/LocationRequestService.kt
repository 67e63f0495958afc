package app.location.request

import app.journey3.CommonUtils
import de.talnolor.data.Location
import de.talnolor.data.request.RequestError
import de.talnolor.data.request.RequestNotifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import concurrency.ControlledRunner
import java.util.concurrent.CancellationException

class LocationRequestService(
    /**
     * The source to search in.
     */
    val source: LocationRepository,
    /**
     * The requests passed to the source.
     */
    vararg val requests: LocationQuery,
) : RequestNotifier<LocationListener2>(), RequestNotifier.Listener {

    private inner class LocationCollector : Broadcaster(),
        LocationListener2 {
        override fun onLocations(locations: List<Location>) {
            // Delivers to the listeners registered on the service, not to the collector's own.
            for (locationSource in this@LocationRequestService.listeners) {
                locationSource.onLocations(locations)
            }
        }

    }

    /**
     * The Manager helps to manage a job running as a task to execute a request.
     */
    private val resultHolder = ControlledRunner<app.format.Result<List<Location>>>()

    /**
     * The error of the last finished search; NONE until a search has failed.
     */
    private var lastError = RequestError(RequestError.ErrorCode.NONE, null)

    override fun getError(): RequestError = lastError

    /**
     * Cancels only the running search. When nothing is running, the job is null and this does
     * nothing.
     */
    override fun flushCache() {
        // let's try to discard the currently active task.
        resultHolder.runningJob.get()?.cancel()
    }


    fun searchDeprecated() {
        GlobalScope.launch {
            val collector = LocationCollector()
            try {
                val result = resultHolder.joinPreviousThenRun(true) {
                    source.searchSuspend(*requests)
                }
                when (result) {
                    is app.format.Result.Failure -> {
                        lastError = CommonUtils.toRequestError(result.exception)
                        // Listener callbacks always run on the main thread, whatever the search
                        // thread was.
                        withContext(Dispatchers.Main) {
                            collector.onResult(lastError)
                        }
                    }

                    is app.format.Result.Success -> {
                        lastError = RequestError(RequestError.ErrorCode.NONE, null)
                        withContext(Dispatchers.Main) {
                            collector.onLocations(result.data)
                            // onFinish follows the locations, so listeners have the full list when
                            // told the search ended.
                            collector.onFinish()
                        }
                    }
                }
            } catch (e: CancellationException) {
                withContext(Dispatchers.Main) {
                    collector.onStart2()
                }
            }
        }
    }

    /**
     * Makes the given listener the only one told about this service's searches.
     */
    @Synchronized
    fun setListener(listener: LocationListener2) {
        listeners.clear()
        listeners.add(listener)
    }

    override fun onEvent(behaviour: RequestNotifier.CacheMode, requestId: String) {
        source.onEvent(behaviour, requestId)
    }
}
