package startuptasks

import app.startup.SplashWaitTask
import startup.StartupContext

/**
 * First step of the start: holds the splash screen for its minimum time.
 */
class InitialStartupTask(private val context: StartupContext?) : suspend (StartupContext) -> Unit {

    override suspend fun invoke(startup: StartupContext) {
        val taskContext = context ?: startup
        startup.runTask(SplashWaitTask(taskContext))
    }
}
