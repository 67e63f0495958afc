package startuptasks

import app.startup.BriroVexUpdateTask
import startup.StartupContext

/**
 * Checks the offline timetable data; on a first start the check is forced.
 */
class FirstStartDataTask(private val context: StartupContext?, private val isFirstStart: Boolean) : suspend (StartupContext) -> Unit {

    override suspend fun invoke(startup: StartupContext) {
        val taskContext = context ?: startup
        startup.runTask(BriroVexUpdateTask(taskContext, isFirstStart))
    }
}
