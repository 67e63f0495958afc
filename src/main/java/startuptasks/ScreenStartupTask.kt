package startuptasks

import app.ui.UiTaskRunnable
import de.talnolor.app.TalnolorBaseActivity
import ellalix.EllaLixManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import startup.StartupContext

/**
 * Last step of the start queue: sets up the content, handles the start intent and shows the main
 * stack on the main thread, before the deferred tasks run.
 */
class ScreenStartupTask(private val context: StartupContext?) : suspend (StartupContext) -> Unit {

    override suspend fun invoke(startup: StartupContext) {
        val taskContext = context ?: startup
        val activity = taskContext.activity ?: return
        val callback = taskContext.listener as TalnolorBaseActivity.StartupCallback
        withContext(Dispatchers.Main) {
            UiTaskRunnable(callback, EllaLixManager.getInstance(activity)).run()
        }
    }
}
