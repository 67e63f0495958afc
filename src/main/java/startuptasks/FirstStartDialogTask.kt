package startuptasks

import app.startup.TutorialTask
import app.startup.WhatsNewTask
import startup.StartupContext

/**
 * Shows the tutorial, which a first start always offers. On a first start the what's-new page is marked as seen, so that it shows only after later updates.
 */
class FirstStartDialogTask(private val context: StartupContext?, private val isFirstStart: Boolean) : suspend (StartupContext) -> Unit {

    override suspend fun invoke(startup: StartupContext) {
        val taskContext = context ?: startup
        startup.runTask(TutorialTask(taskContext, isFirstStart))
        if (isFirstStart) {
            startup.runTask(WhatsNewTask(taskContext, true))
        }
    }
}
