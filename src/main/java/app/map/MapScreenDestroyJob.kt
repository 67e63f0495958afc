package app.map

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.whenStateAtLeast

import de.talnolor.map.screen.MapScreen

/**
 * Calls stop on each map data source of the screen, inside the block given with the DESTROYED
 * state.
 */
class MapScreenDestroyJob(private val lifecycle: Lifecycle, private val screen: MapScreen) {
    suspend fun run() {
        lifecycle.whenStateAtLeast(Lifecycle.State.DESTROYED) {
            for (mapDataSource in screen.mapDataSources) {
                mapDataSource.stop()
            }
        }
    }
}
