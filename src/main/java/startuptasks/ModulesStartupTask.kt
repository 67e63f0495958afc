package startuptasks

import androidx.appcompat.app.AppCompatActivity
import app.startup.TicketBackendSelectTask
import startup.StartupTask
import startup.StartupTaskType

/**
 * Lets the user choose the ticketing backend where that choice is still open.
 */
class ModulesStartupTask : StartupTask(StartupTaskType.LOW) {

    override suspend fun run(activity: AppCompatActivity) {
        val startup = checkNotNull(context) { "No startup context" }
        startup.runTask(TicketBackendSelectTask(startup))
    }
}
