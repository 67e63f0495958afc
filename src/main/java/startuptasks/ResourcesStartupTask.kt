package startuptasks

import app.startup.NetworkMapTask
import startup.StartupContext

/**
 * Loads the network maps from their server, when one is configured.
 */
class ResourcesStartupTask(private val context: StartupContext?) : suspend (StartupContext) -> Unit {

    override suspend fun invoke(startup: StartupContext) {
        val taskContext = context ?: startup
        startup.runTask(NetworkMapTask(taskContext))
    }
}
