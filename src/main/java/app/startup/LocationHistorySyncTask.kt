/*
 * Decides at startup, when the device is online, whether location history must be resynced, and if
 * so runs the sync while showing a cancellable dialog. run compares stored markers (update id,
 * version) against the configuration and the current app version. updateHistory turns the
 * callback-based HistoryUpdateJob into a suspending call and saves the markers when it resumes.
 * Whichever of sync and dialog finishes first decides whether the sync is cancelled.
 */
package app.startup

import app.config.AppConfig
import app.storage.StorageFactory
import androidx.appcompat.app.AppCompatActivity
import concurrency.alert
import concurrency.DialogButton
import de.talnolor.utils.AppUtils
import history.HistoryUpdateJob
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import startup.StartupTask
import startup.StartupTaskType
import kotlin.coroutines.resume

class LocationHistorySyncTask(private val forceUpdate: Boolean) : StartupTask(StartupTaskType.LOCATION_HISTORY_SYNC) {

    private val log = StorageFactory.createStore("historysync")

    var syncJob: HistoryUpdateJob? = null

    override suspend fun run(activity: AppCompatActivity) {

        if (!with(AppUtils) { activity.isDeviceOnline() }) return

        var doUpdate = false

        // Prüfe, ob Update wegen Synchronisations-Änderung nötig:
        if (AppConfig.instance.settings.getInt("HISTORY_SYNC_APP_UPDATE_ID", 0) > 0) {
            var lastSyncUpdateId = 0
            // A stored value that is not an integer makes toInt throw here.
            if (log.contains("updateid"))
                lastSyncUpdateId = log.getString("updateid")?.toInt() ?: 0

            // Example: configured id 3 and stored id 2 gives 2 < 3, so an update runs.
            doUpdate = lastSyncUpdateId < AppConfig.instance.settings.getInt("HISTORY_SYNC_APP_UPDATE_ID", 0)
        }

        if (!doUpdate) {
            val currentVersion = AppUtils.versionNumber
            var lastVersion = currentVersion

            if (!forceUpdate)
                // With no stored version the default 1.35 is used, so a first run on version 1.37
                // or later forces an update.
                lastVersion = log.getString("hci_version")?.toDouble() ?: 1.35

            // Prüfe, ob Update wegen API-Änderung nötig
            doUpdate = forceUpdate || (lastVersion < 1.37 && currentVersion >= 1.37)

            if (!doUpdate)
                // Saving the version here means later runs compare against it.
                log.putString("hci_version", AppUtils.hciVersion)
        }

        if (doUpdate) {
            coroutineScope {
                val syncDeferred = async { updateHistory(activity) }
                val receiptDeferred = async {
                    withContext(Dispatchers.Main.immediate) {
                        alert(activity, de.talnolor.common.R.string.haf_history_update_title, de.talnolor.common.R.string.haf_history_update_text, null, 0, 0, de.talnolor.android.R.string.haf_cancel, true)
                    }
                }

                // Any dialog result other than NEGATIVE or CANCELLED yields false, so the sync
                // keeps going and coroutineScope waits for it to finish.
                val finishedByUserCancellation = select<Boolean> {
                    syncDeferred.onAwait { false } // sync finished
                    receiptDeferred.onAwait {
                        // true if the user clicked the negative button or cancelled the dialog
                        it == DialogButton.NEGATIVE || it == DialogButton.CANCELLED
                    }
                }

                if (finishedByUserCancellation)
                    // This cancellation reaches invokeOnCancellation, which stops the running job.
                    syncDeferred.cancel()
                else
                    receiptDeferred.cancel()
            }
        }
    }

    private suspend fun updateHistory(activity: AppCompatActivity) {
        return suspendCancellableCoroutine {
            syncJob = HistoryUpdateJob(activity, JobCallback(it))
            syncJob?.start()

            it.invokeOnCancellation { syncJob?.cancel() }
        }.also {
            // This runs only after a normal resume, so a cancelled sync saves no markers and is
            // retried on the next start.
            log.putString("updateid", AppConfig.instance.settings.getInt("HISTORY_SYNC_APP_UPDATE_ID", 0).toString())
            log.putString("hci_version", AppUtils.hciVersion)
        }
    }

    class JobCallback(private val continuation: CancellableContinuation<Unit>) : HistoryUpdateJob.HistoryListener {

        override fun onFinished() {
            // A continuation can be resumed only once, so a second onFinished call would throw.
            continuation.resume(Unit)
        }
    }
}
