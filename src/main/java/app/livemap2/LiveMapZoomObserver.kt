/*
 * Keeps the journey markers of AnimateLiveJourneysTask in step with each new journey map keyed by
 * handle. The reconciliation runs on a GlobalScope coroutine and is not awaited. Keys no longer
 * present are removed, shared keys are updated, and new keys are added. On the calling thread, the
 * map then zooms to the points of an active connection or journey filter, and the task is toggled.
 */
package app.livemap2

import androidx.lifecycle.Observer
import de.talnolor.data.GeoPoint
import de.talnolor.data.MatchingJourney
import de.talnolor.maps.component.ZoomPositionBuilder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LiveMapZoomObserver<T>(val task: AnimateLiveJourneysTask) : Observer<Any?> {

    /**
     * A null map skips marker reconciliation, but the zoom step and toggle still run.
     */
    override fun onChanged(journeysMap: Any?) {
        (journeysMap as Map<String, *>?)?.let { newJourneyMap ->
            GlobalScope.launch {
                val removed = task.markers.keys - newJourneyMap.keys
                val intersection = task.markers.keys.intersect(newJourneyMap.keys)
                // Added markers get indices that follow the kept ones. With 3 kept markers, the
                // first new key gets index 3.
                val added = newJourneyMap.keys - task.markers.keys

                // remove all markers that are no longer needed
                removed.forEach { key ->
                    task.markers[key]?.let { marker ->
                        task.removeMarker(marker, key)
                    }
                }

                // update all markers that exist and keep them
                intersection.forEachIndexed { index, key ->
                    val marker = task.markers[key]
                    // Values that are not MatchingJourney are passed on as null.
                    val matchingJourney = newJourneyMap[key] as? MatchingJourney
                    marker?.let {
                        task.updateMarker(
                            it,
                            matchingJourney,
                            index
                        )
                    }
                }

                // add all markers that don't exist yet
                added.forEachIndexed { index, key ->
                    task.addMarker(
                        newJourneyMap[key] as? MatchingJourney,
                        intersection.size + index
                    )
                }

            }
        }
        task.liveState?.let { state ->
            val boundsPoints: MutableList<GeoPoint> = ArrayList()
            if (state.hasConnectionFilter()) {
                state.connectionMapData?.get()?.let {
                    boundsPoints.addAll(state.collectGeoPoints(it))
                }
            }
            if (state.hasJourneyFilter()) {
                state.journeyMapData?.get()?.let {
                    boundsPoints.addAll(state.collectGeoPoints(it))
                }
            }
            // Zooms only when the filters yield at least two points and the state has its own geo
            // points, which are added to the bounds.
            if (boundsPoints.size >= 2 && !state.geoPoints.isEmpty()) {
                boundsPoints.addAll(state.geoPoints)
                task.mapViewModel.requestZoom(
                    ZoomPositionBuilder()
                        .setBounds(*boundsPoints.toTypedArray())
                        .setIsAnimated(true)
                )
            }
        }
        // Runs on every change, including a null map, and does not wait for the marker coroutine.
        task.toggle()
    }
}
