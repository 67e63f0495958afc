package mapsupport

import android.content.Context
import app.map2.MobilityMapController
import app.maps.TileLayerUrlProvider
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.pojo.MapMode
import de.talnolor.maps.pojo.QuickSelectionGroup
import de.talnolor.maps.pojo.QuickSelectionItem

/**
 * The settings of the map built for one loaded configuration: the quick-selection state kept by
 * [MobilityMapController], plus the map mode chosen, the zoom level last requested and the tile
 * layer drawn for the active mode.
 */
class MapSettings(context: Context, configuration: MapConfiguration) : MobilityMapController(configuration) {

    /**
     * The map mode chosen; saved with the other settings under "currentmode".
     */
    var mapMode: MapMode?
        get() = mode
        set(value) {
            mode = value
        }

    /**
     * The zoom level last requested, or -1 while none is known.
     */
    var zoomLevel: Int = -1

    /**
     * The tile layer drawn for the active own-tiles mode, null while the map shows a system map.
     */
    var activeLayer: TileLayerUrlProvider? = null

    fun notifyChanged(key: String) {
        notifyListeners(key)
    }

    fun save() {
        saveState()
    }

    fun isGroupActive(group: QuickSelectionGroup): Boolean = isGroupEnabled(group)

    fun isItemActive(item: QuickSelectionItem): Boolean = isItemEnabled(item)
}
