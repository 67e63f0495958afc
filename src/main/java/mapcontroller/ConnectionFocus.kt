package mapcontroller

import app.journey2.Connection
import app.journey2.JourneySection
import app.map.marker.MapViewState

/**
 * A request to focus one section of a connection shown on the map.
 */
data class ConnectionFocus(
    val connection: Connection,
    val focusedSection: JourneySection,
    val connectionMapData: MapViewState,
    val zoomToSection: Boolean,
    val showFlyout: Boolean,
    val isAnimated: Boolean
)
