package startuptasks

import de.talnolor.app.TalnolorBaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import startup.StartupContext

/**
 * Marks the activity's startup as done, so that new intents are handled at once.
 */
class FinalStartupTask(private val context: StartupContext?) : suspend (StartupContext) -> Unit {

    override suspend fun invoke(startup: StartupContext) {
        val activity = (context ?: startup).activity as? TalnolorBaseActivity ?: return
        withContext(Dispatchers.Main) {
            activity.initialized.set(true)
            activity.firstStartRunning = false
        }
    }
}
