package mapsupport

import app.journey2.Connection
import de.talnolor.data.Journey
import de.talnolor.maps.data.MapData
import java.lang.ref.WeakReference

/**
 * Limits the live map to the vehicles of one connection or one journey. The map data of each is
 * held weakly, so the filter does not keep it alive.
 */
data class LiveMapFilter(
    val connection: Connection? = null,
    val connectionMapData: WeakReference<MapData?>? = null,
    val journey: Journey? = null,
    val journeyMapData: WeakReference<MapData?>? = null
)
