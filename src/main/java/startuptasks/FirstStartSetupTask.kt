package startuptasks

import androidx.appcompat.app.AppCompatActivity
import app.startup.AppStartPermissionTask
import startup.StartupTask
import startup.StartupTaskType

/**
 * On a first start, asks for the permissions the app wants from the start.
 */
class FirstStartSetupTask(private val isFirstStart: Boolean) : StartupTask(StartupTaskType.PERMISSION_CHECK) {

    override suspend fun run(activity: AppCompatActivity) {
        if (isFirstStart) {
            checkNotNull(context) { "No startup context" }.runTask(AppStartPermissionTask())
        }
    }
}
