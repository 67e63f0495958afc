package app.livemap2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Runs an animation step over and over, waiting between two steps. [job] is the running loop,
 * [pendingJob] the wait for the next step: cancelling it runs the next step at once, while the
 * loop goes on.
 */
class LiveJourneyAnimator {
    var job: Job? = null
    var pendingJob: Job? = null

    /**
     * Cancels a running loop and starts a new one that runs [block], then waits with [delay],
     * until [cancelJobs] is called.
     */
    fun animate(block: suspend () -> Unit, delay: suspend () -> Unit) {
        cancelJobs()
        job = GlobalScope.launch(Dispatchers.Default) {
            while (isActive) {
                block()
                val wait = launch { delay() }
                pendingJob = wait
                wait.join()
                pendingJob = null
            }
        }
    }

    fun cancelJobs() {
        pendingJob?.cancel()
        pendingJob = null
        job?.cancel()
        job = null
    }
}
