package startuptasks

import app.startup.AppStartTask
import startup.StartupContext

/**
 * Resets the stored request inputs as configured for an app start.
 */
class DataStartupTask(private val context: StartupContext?) : suspend (StartupContext) -> Unit {

    override suspend fun invoke(startup: StartupContext) {
        val taskContext = context ?: startup
        startup.runTask(AppStartTask(taskContext))
    }
}
