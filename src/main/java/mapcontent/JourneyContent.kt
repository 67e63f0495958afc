package mapcontent

import de.talnolor.data.Journey

/**
 * A journey shown on the map; [detailed] shows all its stops.
 */
data class JourneyContent(val journey: Journey, val detailed: Boolean)
