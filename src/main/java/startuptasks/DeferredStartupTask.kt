package startuptasks

import app.startup.ClientUpdateTask
import startup.StartupContext

/**
 * Tells the user about the app's version state that the server reported.
 */
class DeferredStartupTask(private val context: StartupContext?) : suspend (StartupContext) -> Unit {

    override suspend fun invoke(startup: StartupContext) {
        val taskContext = context ?: startup
        startup.runTask(ClientUpdateTask(taskContext))
    }
}
