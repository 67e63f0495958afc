/*
 * Runs a NetworkMapListTask through the invoking startup with the update flag, on the
 * constructor's context or, if null, the invoking one.
 */
package startuptasks

import app.startup.NetworkMapListTask
import startup.StartupContext

/**
 * Refreshes the network map list after an update.
 */
class UpdateFollowUpTask(private val context: StartupContext?, private val isUpdate: Boolean) : suspend (StartupContext) -> Unit {

    override suspend fun invoke(startup: StartupContext) {
        val taskContext = context ?: startup
        startup.runTask(NetworkMapListTask(taskContext, isUpdate))
    }
}
