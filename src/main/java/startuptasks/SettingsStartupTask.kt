package startuptasks

import app.startup.PermissionTrackingTask
import startup.StartupContext

/**
 * Reports which of the requested permissions the user has granted.
 */
class SettingsStartupTask(private val context: StartupContext?) : suspend (StartupContext) -> Unit {

    override suspend fun invoke(startup: StartupContext) {
        val taskContext = context ?: startup
        startup.runTask(PermissionTrackingTask(taskContext))
    }
}
