package mapcontent

import app.journey2.Connection
import app.journey2.JourneySection

/**
 * One section of a connection shown on the map.
 */
data class SectionContent(val connection: Connection, val section: JourneySection)
