package startup

import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import java.lang.ref.WeakReference

/**
 * One step of the app start.
 *
 * A task either overrides the suspending [run] with the activity, and ends when it returns, or
 * overrides the plain [run], which is called on a background thread; that task ends only through
 * [finish], [complete], [continueWith] or [redirectTo], which may be called from any thread, also
 * from a dialog's listener long after [run] returned.
 */
abstract class StartupTask @JvmOverloads constructor(
    @JvmField val type: StartupTaskType,
    @JvmField var context: StartupContext? = null
) {

    private var activityReference: WeakReference<AppCompatActivity>? = null

    @Volatile
    private var done: CompletableDeferred<StartupTask?>? = null

    /**
     * The activity the task runs for, or null once it is gone or before the task runs.
     */
    val activity: AppCompatActivity?
        get() = activityReference?.get()

    /**
     * The work of a task that ends through [finish] and its siblings. By default there is nothing
     * to do and the task ends at once.
     */
    open fun run() {
        finish()
    }

    /**
     * Runs the task for the activity and returns when it has ended. The plain [run] is started on a
     * background thread and not waited for: a task may end first and go on working.
     */
    open suspend fun run(activity: AppCompatActivity) {
        val result = done ?: return
        Dispatchers.IO.asExecutor().execute {
            try {
                run()
            } catch (e: Throwable) {
                // the failure ends the startup where it waits for this task
                result.completeExceptionally(e)
            }
        }
        result.await()
    }

    /**
     * Runs the task and returns the task it continues with, or null.
     */
    suspend fun execute(activity: AppCompatActivity): StartupTask? {
        activityReference = WeakReference(activity)
        val result = CompletableDeferred<StartupTask?>()
        done = result
        run(activity)
        // A task that overrides the suspending run ends when it returns.
        result.complete(null)
        return result.await()
    }

    /**
     * Ends the task; the startup goes on with the next one.
     */
    fun finish() {
        done?.complete(null)
    }

    /**
     * Ends the task, like [finish].
     */
    fun complete() {
        finish()
    }

    /**
     * Ends the task; the given task runs next, before the rest of the startup.
     */
    fun continueWith(task: StartupTask) {
        done?.complete(task)
    }

    /**
     * Hands the rest of this task's work over to the given task, which runs in its place.
     */
    fun redirectTo(task: StartupTask) {
        continueWith(task)
    }
}
