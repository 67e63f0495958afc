/*
 * Only when built with isUpdate true, runs a WhatsNewTask with false through the invoking startup;
 * otherwise it does nothing at all.
 */
package startuptasks

import app.startup.WhatsNewTask
import startup.StartupContext

/**
 * Shows the what's-new page after an update.
 */
class UpdateInfoTask(private val context: StartupContext?, private val isUpdate: Boolean) : suspend (StartupContext) -> Unit {

    override suspend fun invoke(startup: StartupContext) {
        val taskContext = context ?: startup
        if (isUpdate) {
            startup.runTask(WhatsNewTask(taskContext, false))
        }
    }
}
