/*
 * Runs a quick-walk trip search from the device's current location to a given location and shows
 * the first resulting connection on the map. QuickWalkTask.run starts a location lookup on the
 * shared executor and then blocks on a one-count latch. A found location triggers a trip request,
 * and any request callback, a missing location or cancellation releases the latch. The
 * controller's cancel marks the task cancelled, flushes the request cache, releases the latch and
 * drops the task.
 */
package app.livemap2

import android.app.Activity
import app.connection.request.EmptyRequestListener
import app.connection.request.RequestController
import app.connection.request.RequestControllerFactory
import app.connection.request.RequestListener
import app.connection.request.TripRequest
import app.format.LocationLookupTask
import app.format.ThreadPools
import app.journey2.ConnectionList
import app.journey2.DateTime
import app.location.input.LocationCallback
import permission.LocationRationaleDialog
import permission.PermissionHost
import de.talnolor.android.map.R
import de.talnolor.data.Location
import de.talnolor.data.request.RequestError
import de.talnolor.map.viewmodel.MapViewModel
import java.util.concurrent.CountDownLatch

class QuickWalkController(
    val activity: Activity?,
    val permissionHandler: permission.PermissionHost,
    val mapViewModel: de.talnolor.map.viewmodel.MapViewModel?
) {

    var quickWalkTask: QuickWalkTask? = null

    /**
     * Marking the task cancelled stops later callbacks from starting a request or changing the
     * map. Counting down the latch unblocks a run that is still waiting.
     */
    fun cancel() {
        quickWalkTask?.cancelled = true
        quickWalkTask?.request?.flushCache()
        quickWalkTask?.latch?.countDown()
        quickWalkTask = null
    }

    class QuickWalkTask(
        val activity: Activity,
        val permissionHandler: permission.PermissionHost,
        val location: Location?,
        val mapViewModel: MapViewModel
    ) : EmptyRequestListener(), Runnable, LocationCallback {

        /**
         * The count is one, so the first countDown releases run; further calls have no effect.
         */
        val latch = CountDownLatch(1)
        var request: app.connection.request.RequestController? = null
        var cancelled = false

        override fun onStart2() {
            latch.countDown()
        }

        /**
         * Any result callback releases the waiting thread and posts the quick-walk error message.
         */
        override fun onResult(error: RequestError?) {
            latch.countDown()
            mapViewModel.postMessage(R.string.haf_map_notification_quick_walk_error)
        }

        override fun onActionStarted(action: RequestListener.RequestAction?, result: ConnectionList?) {
            // Only the first connection is used. Results are ignored after cancellation, for
            // actions other than SEARCH, or when the list is empty.
            if (!cancelled && action == RequestListener.RequestAction.SEARCH && result != null && result.size > 0) {
                mapViewModel.select(null)
                val connection = result.getConnectionAt(0)
                val state = mapViewModel.addConnection(connection)
                // Focusing needs a first section, so a connection without sections is added but
                // not focused.
                if (connection.sectionCount > 0) {
                    mapViewModel.focusConnection(
                        connection,
                        connection.getSection(0),
                        state,
                        true,
                        true,
                        true
                    )
                }
            }
            latch.countDown()
        }

        /**
         * The found device location becomes the trip origin, and the task's location the
         * destination.
         */
        override fun setLocation(location: Location?, requestCode: Int) {
            if (location == null) {
                mapViewModel.postMessage(R.string.haf_map_notification_quick_walk_error)
                latch.countDown()
                return
            }
            // If cancelled before the lookup finished, no request is made and the latch is
            // released.
            if (!cancelled) {
                val request = TripRequest(location, this.location, DateTime())
                request.requestVariant = "RQ_QUICK_WALK"
                this.request = RequestControllerFactory.create(activity, request)?.apply {
                    addListener(this@QuickWalkTask)
                    runAction()
                }
            } else {
                latch.countDown()
            }
        }

        override fun run() {
            app.format.LocationLookupTask(activity, permissionHandler, LocationRationaleDialog(activity), this, 0).apply {
                waitingForFix = false
                useLastKnown = false
                app.format.ThreadPools.executor.execute(this)
            }
            try {
                // Blocks the calling thread until one of the callbacks or cancel counts the latch
                // down.
                latch.await()
            } catch (e: InterruptedException) {
                // An interrupt ends the wait and flushes any request already created.
                request?.flushCache()
            }
        }
    }
}
