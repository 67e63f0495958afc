/*
 * As a HIGH-ranked startup task, runs a ServerInfoTask through its own startup context; run throws
 * IllegalStateException when that context is unset.
 */
package startuptasks

import androidx.appcompat.app.AppCompatActivity
import app.startup.ServerInfoTask
import startup.StartupTask
import startup.StartupTaskType

/**
 * Adjusts the app's configuration to the server's info.
 */
class ConfigurationTask : StartupTask(StartupTaskType.HIGH) {

    override suspend fun run(activity: AppCompatActivity) {
        val startup = checkNotNull(context) { "No startup context" }
        startup.runTask(ServerInfoTask(startup))
    }
}
