package startuptasks

import app.startup.LocationHistorySyncTask
import startup.StartupContext

/**
 * Brings the location history in line with the server after an update.
 */
class UpdateMigrationTask(private val context: StartupContext?, private val isUpdate: Boolean) : suspend (StartupContext) -> Unit {

    override suspend fun invoke(startup: StartupContext) {
        if (isUpdate) {
            startup.runTask(LocationHistorySyncTask(false))
        }
    }
}
