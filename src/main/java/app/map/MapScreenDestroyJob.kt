package app.map

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.whenStateAtLeast
import kotlinx.coroutines.awaitCancellation

import de.talnolor.map.screen.MapScreen

/**
 * Calls stop on each map data source of the screen once its lifecycle is destroyed, which cancels
 * the block kept waiting while the screen is created.
 */
class MapScreenDestroyJob(private val lifecycle: Lifecycle, private val screen: MapScreen) {
    suspend fun run() {
        lifecycle.whenStateAtLeast(Lifecycle.State.CREATED) {
            try {
                awaitCancellation()
            } finally {
                for (mapDataSource in screen.mapDataSources) {
                    mapDataSource.stop()
                }
            }
        }
    }
}
