package mapcontent

import de.talnolor.data.Location
import de.talnolor.maps.LocationParamsType

/**
 * A location shown on the map with a marker of the given type.
 */
data class LocationContent(val location: Location, val type: LocationParamsType)
