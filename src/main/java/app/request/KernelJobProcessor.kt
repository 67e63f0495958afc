/*
 * Runs one CancelableTask at a time. start first cancels the current task and the store's running
 * job. It then launches the new task on Dispatchers.Default through KernelRunnerCoroutine.
 */
package app.request

import de.talnolor.data.request.CancelableTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class KernelJobProcessor : TaskHandle {

    private var currentTask: CancelableTask? = null

    override fun cancel() {
        currentTask?.cancel()
        currentTask = null
        KernelRunner.store.runningJob.get()?.cancel()
    }

    override fun start(job: CancelableTask) {
        cancel()

        currentTask = job
        @Suppress("OPT_IN_USAGE")
        GlobalScope.launch {
            withContext(Dispatchers.Default) {
                KernelRunnerCoroutine { job.run() }.run()
            }
        }
    }
}
