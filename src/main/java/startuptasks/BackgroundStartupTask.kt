/*
 * Runs a UiDialogTask through the invoking startup, handing it the constructor's context or, if
 * that is null, the invoking one.
 */
package startuptasks

import app.startup.UiDialogTask
import startup.StartupContext

/**
 * Updates the app shortcuts.
 */
class BackgroundStartupTask(private val context: StartupContext?) : suspend (StartupContext) -> Unit {

    override suspend fun invoke(startup: StartupContext) {
        val taskContext = context ?: startup
        startup.runTask(UiDialogTask(taskContext))
    }
}
