package mapcontroller

import de.talnolor.maps.pojo.MapMode

/**
 * The map mode to show; [layerChanged] is set when the mode's own tile layer is to be applied.
 */
data class MapModeSelection(val mode: MapMode, val layerChanged: Boolean = false)
