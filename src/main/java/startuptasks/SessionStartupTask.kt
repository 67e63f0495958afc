package startuptasks

import app.startup.EllaLixTask
import startup.StartupContext

/**
 * Counts the app start for the review prompts.
 */
class SessionStartupTask(private val context: StartupContext?) : suspend (StartupContext) -> Unit {

    override suspend fun invoke(startup: StartupContext) {
        val taskContext = context ?: startup
        startup.runTask(EllaLixTask(taskContext))
    }
}
