/*
 * Base for location flyouts. Assigning location redraws through refreshView at once and, unless
 * the location is already up to date, loads it in a coroutine while flyoutView is shown, then
 * redraws again if the load succeeds.
 */
package app.lormetor

import android.content.Context
import android.view.View
import app.dataloader.HttpConnection
import app.dataloader.LocationRequests
import de.talnolor.data.Location
import de.talnolor.map.viewmodel.MapViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class LocationFlyoutProvider(context: Context, location: Location, protected val mapViewModel: MapViewModel) :
        FlyoutPage(context)
{
    var flyoutView: View? = null

    var location: Location = location
        set(l) {
            field = l
            refreshView()

            // This check uses the value just assigned, so a location already marked up to date
            // skips the request and flyoutView stays as it was.
            if (location.isUpToDate) {
                return // no need to load
            }

            MainScope().launch {
                flyoutView?.visibility = View.VISIBLE

                // The IO block lasts at least 250 ms because it awaits a delay started in
                // parallel; for example, a 100 ms request still returns after about 250 ms. Zoom
                // is the current map zoom truncated to Int, or null when none is known.
                val pbSuccess = withContext(Dispatchers.IO) {
                    val complete = async { delay(250) }

                    val con = HttpConnection(context)

                    var zoom: Int? = null

                    if (mapViewModel.currentZoom.value != null) {
                        zoom = mapViewModel.currentZoom.value!!.toInt()
                    }

                    val success = LocationRequests.loadLocationWithZoom(context, l, 1, con, null, zoom, true)
                    complete.await()
                    success
                }

                // Only a successful load marks l as up to date and redraws; flyoutView is hidden
                // afterwards in either case.
                if (pbSuccess) {
                    l.isUpToDate = true

                    refreshView()
                }

                flyoutView?.visibility = View.GONE
            }
        }

    /**
     * Called whenever the view shall be refreshed.
     */
    abstract fun refreshView()
}
