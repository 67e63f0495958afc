/*
 * Passes each map data callback to the MapViewModel first and then to the optional delegate. A
 * loaded route zooms either to map data built from the GIS section or to the data itself. An
 * update is handled on the main thread, where it makes the first matching map view state visible.
 */
package app.map

import android.os.Handler
import android.os.Looper

import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.data.MapData

import app.journey2.GisSection
import app.journey2.JourneySection
import app.map2.RouteMapData
import map.ui.MapDataCallback
import app.journey3.HciUtils

class MapDataListener (
    private val mapViewModel: MapViewModel,
    private val mapConfig: JourneySection? = null,
    private val delegate: MapDataCallback?
) : MapDataCallback {
    /**
     * The runnable is handed to both the view model and the delegate, so each of them receives it.
     */
    override fun schedule(i: Int, runnable: Runnable) {
        mapViewModel.postBackgroundTask(i, runnable)
        delegate?.schedule(i, runnable)
    }

    override fun onMapDataLoaded(data: MapData) {
        // Both checks must hold: a route loaded without a GisSection config zooms to the data
        // itself.
        if (data is RouteMapData && mapConfig is GisSection) {
            mapViewModel.zoom(
                HciUtils.createMapData(mapViewModel.getApplication(), mapConfig, null),
                true,
                data.getMarkerRadius(mapConfig)
            )
        } else {
            mapViewModel.zoom(data, true)
        }
        delegate?.onMapDataLoaded(data)
    }

    override fun onMapDataUpdated(data: MapData) {
        // The registries are searched on the main looper, and the delegate is also notified from
        // there.
        Handler(Looper.getMainLooper()).post {
            for (registry in mapViewModel.mapStateRegistries) {
                val viewState = registry.states.values.find { state -> state.mapData == data }
                if (viewState != null) {
                    viewState.setVisible(true)
                    // Only the first state whose map data equals the update is shown, even if
                    // other registries hold an equal one.
                    break
                }
            }
            delegate?.onMapDataUpdated(data)
        }
    }
}
