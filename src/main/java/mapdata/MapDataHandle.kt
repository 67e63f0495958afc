package mapdata

import app.maps.ZoomMode
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.data.MapData

/**
 * Stands for one piece of content added to the map through a [mapcontroller.MapContentHolder].
 * The map screen builds the [mapData] for it and calls [onAdded] once it is shown; [remove] takes
 * the content off the map again.
 */
class MapDataHandle(
    private val onRemove: (MapDataHandle) -> Unit,
    focusMode: ZoomMode,
    val onAdded: ((MapViewModel, MapDataHandle) -> Unit)? = null
) {
    /**
     * The map data built for the content, null until the map screen has built it.
     */
    var mapData: MapData? = null

    /**
     * How the camera follows the content.
     */
    var zoomMode: ZoomMode = focusMode
        private set

    var isRemoved: Boolean = false
        private set

    fun setFocusMode(focusMode: ZoomMode) {
        zoomMode = focusMode
    }

    /**
     * Removes the content from its holder; later calls do nothing.
     */
    fun remove() {
        if (!isRemoved) {
            isRemoved = true
            onRemove(this)
        }
    }
}
