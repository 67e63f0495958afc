package startuptasks

import app.startup.InitialLocationsTask
import startup.StartupContext

/**
 * Fills the location history with the configured locations on a first start or after an update.
 */
class VersionStartupTask(private val context: StartupContext?, private val isFirstStart: Boolean, private val isUpdate: Boolean) : suspend (StartupContext) -> Unit {

    override suspend fun invoke(startup: StartupContext) {
        val taskContext = context ?: startup
        startup.runTask(InitialLocationsTask(taskContext, isFirstStart, isUpdate))
    }
}
