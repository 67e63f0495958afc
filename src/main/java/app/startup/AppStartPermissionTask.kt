/*
 * Startup step that checks and requests the app-start permissions, suspending the startup run
 * until the requester reports a result. The activity must implement PermissionHost, otherwise the
 * step throws.
 */
package app.startup

import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import permission.AppStartPermissionChecker
import permission.AppStartRationaleDialog
import permission.PermissionHost
import permission.PermissionRequester
import permission.PermissionResultCallback
import permission.PermissionResultMap
import startup.StartupTask
import startup.StartupTaskType
import kotlin.coroutines.resume

class AppStartPermissionTask : StartupTask(StartupTaskType.PERMISSION_CHECK) {

    override suspend fun run(activity: AppCompatActivity) {
        if (activity is PermissionHost) {
            // The checker, the rationale dialog and the requester are built with the activity, so
            // they are created and started on the main thread.
            withContext(Dispatchers.Main) {
                // The step stays suspended here until onResult resumes it, or until the coroutine
                // is cancelled.
                suspendCancellableCoroutine<Unit> {
                    val checker = AppStartPermissionChecker(activity)
                    val requester = PermissionRequester(activity, checker, AppStartRationaleDialog(activity), object : PermissionResultCallback {
                        override fun onResult(result: PermissionResultMap) {
                            // The granted or denied results are not read; only completion matters
                            // for startup to go on.
                            it.resume(Unit)
                        }
                    })
                    requester.checkAndRequest()
                }
            }
        } else
            throw IllegalArgumentException("Activity must implement PermissionCheckObservable!")
    }
}
