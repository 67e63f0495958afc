package mapsupport

import de.talnolor.data.TalnolorDataTypes.MapHintType

/**
 * A hint to show over the map.
 */
open class MapMessage(val type: MapHintType, val text: String)
