package startuptasks

import app.startup.RatingTask
import startup.StartupContext

/**
 * Asks for a rating once the configured number of starts is reached.
 */
class MessagesStartupTask(private val context: StartupContext?) : suspend (StartupContext) -> Unit {

    override suspend fun invoke(startup: StartupContext) {
        val taskContext = context ?: startup
        startup.runTask(RatingTask(taskContext))
    }
}
