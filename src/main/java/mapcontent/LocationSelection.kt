package mapcontent

import de.talnolor.data.Location

/**
 * The location selected on the map: whether to zoom to it, to show its flyout, or to keep the
 * flyout that is open.
 */
data class LocationSelection(
    val location: Location,
    val zoomTo: Boolean,
    val showFlyout: Boolean,
    val keepFlyout: Boolean
)
