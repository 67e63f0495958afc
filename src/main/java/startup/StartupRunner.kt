package startup

import androidx.appcompat.app.AppCompatActivity
import java.util.LinkedList
import java.util.Queue

/**
 * Runs the startup of an activity: first the queued tasks in order, then the deferred ones.
 */
class StartupRunner(override val activity: AppCompatActivity, override val listener: StartupListener) : StartupContext {

    @JvmField val queue: Queue<StartupTask> = LinkedList()

    @JvmField val deferredTasks: MutableList<StartupTask> = ArrayList()

    /** True when no version was stored before this start. */
    @JvmField var isFirstStart = false

    /** True on a first start and on every change of the app version. */
    @JvmField var isUpdate = false

    override suspend fun runTask(task: StartupTask) {
        var next: StartupTask? = task
        while (next != null) {
            next.context = this
            next = next.execute(activity)
        }
    }

    /**
     * Runs the queue, then the deferred tasks.
     */
    suspend fun run() {
        while (true) {
            val task = queue.poll() ?: break
            runTask(task)
        }
        for (task in ArrayList(deferredTasks)) {
            runTask(task)
        }
        deferredTasks.clear()
    }
}
