package app.map

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.k0_2

import de.talnolor.map.screen.MapScreen

/**
 * Calls stop on each map data source of the screen, inside the block given with the DESTROYED
 * state.
 */
class MapScreenDestroyJob(private val lifecycle: Lifecycle, private val screen: MapScreen) {
    suspend fun run() {
        k0_2.a(lifecycle, Lifecycle.State.DESTROYED) {
            for (mapDataSource in screen.mapDataSources) {
                mapDataSource.stop()
            }
        }
    }
}
