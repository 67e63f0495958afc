package startuptasks

import app.startup.PushRegistrationTask
import startup.StartupContext

/**
 * Updates the push registration on the server where needed.
 */
class PushStartupTask(private val context: StartupContext?) : suspend (StartupContext) -> Unit {

    override suspend fun invoke(startup: StartupContext) {
        val taskContext = context ?: startup
        startup.runTask(PushRegistrationTask(taskContext, false))
    }
}
