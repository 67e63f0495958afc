package startuptasks

import app.startup.ServiceCheckTask
import startup.StartupContext

/**
 * Lets the ticket operation service run, where it is supported.
 */
class ServicesStartupTask(private val context: StartupContext?) : suspend (StartupContext) -> Unit {

    override suspend fun invoke(startup: StartupContext) {
        val taskContext = context ?: startup
        startup.runTask(ServiceCheckTask(taskContext))
    }
}
