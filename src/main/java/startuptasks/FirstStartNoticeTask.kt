package startuptasks

import app.startup.CrashlyticsTask
import app.startup.OptInTask
import startup.StartupContext

/**
 * Asks for the opt-in and for crash reports; on a first start the crash report question is always shown.
 */
class FirstStartNoticeTask(private val context: StartupContext?, private val isFirstStart: Boolean) : suspend (StartupContext) -> Unit {

    override suspend fun invoke(startup: StartupContext) {
        val taskContext = context ?: startup
        startup.runTask(OptInTask(taskContext))
        startup.runTask(CrashlyticsTask(taskContext, isFirstStart))
    }
}
