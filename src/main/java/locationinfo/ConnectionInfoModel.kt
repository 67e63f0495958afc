package locationinfo

import android.content.Context
import android.text.TextUtils
import app.format.TransitTextFormat
import app.journey2.Connection
import app.journey2.GisSection
import app.journey3.HciUtils
import de.talnolor.common.R

/**
 * Travel info texts of one connection, read by ConnectionTravelInfoView. The eight texts follow
 * the order of the view's info slots (see app.ui.misc.ConnectionTravelInfoSupplier): changes,
 * distance, duration, eco, descent, ascent, price and time-work. A text without a value is null,
 * so the view hides its slot. All texts are built once at construction.
 */
class ConnectionInfoModel(
    private val context: Context,
    private val connection: Connection,
    private val isDelayKnown: Boolean
) {

    /** Number of changes; null for a negative count. */
    val primaryText: CharSequence? =
        connection.transferTime.takeIf { it >= 0 }?.let { context.getString(R.string.haf_changes_descr, it) }

    /** Total distance; null when the connection has none. */
    val secondaryText: CharSequence? =
        connection.distance.takeIf { it > 0 }?.let { TransitTextFormat.formatDistance(context, it) }

    /**
     * Travel time. With known delays it runs from the real-time departure to the real-time arrival,
     * otherwise it is the planned duration.
     */
    val tertiaryText: CharSequence? =
        if (isDelayKnown) {
            context.getString(R.string.haf_duration_descr, TransitTextFormat.formatDuration(context, HciUtils.getTotalDurationMinutes(connection)))
        } else {
            connection.duration.takeIf { it >= 0 }
                ?.let { context.getString(R.string.haf_duration_descr, TransitTextFormat.formatDurationSeconds(context, it)) }
        }

    /** CO2 value of the connection; null when it carries none. Values below 0.1 use the short format. */
    val fourthText: CharSequence? =
        connection.stopInfo?.factor?.takeIf { it > 0.0 }?.let {
            context.getString(if (it < 0.1) R.string.haf_connection_eco_small else R.string.haf_connection_eco, it)
        }

    /** Summed descent of the GIS sections; null when no section reports one. */
    val fifthText: CharSequence? =
        sumOverGisSections { it.delayTime }?.let {
            context.getString(R.string.haf_negative_altitude, TransitTextFormat.formatAltitude(context, it))
        }

    /** Summed ascent of the GIS sections; null when no section reports one. */
    val sixthText: CharSequence? =
        sumOverGisSections { it.index }?.let {
            context.getString(R.string.haf_positive_altitude, TransitTextFormat.formatAltitude(context, it))
        }

    /** Price line of the connection's tariff; null without a tariff. */
    val seventhText: CharSequence? =
        connection.tariff?.let { HciUtils.formatPriceLine(context, it) }?.takeIf { it.isNotEmpty() }

    /** The connection model carries no time-work value, so this slot stays hidden. */
    val eighthText: CharSequence? = null

    private val texts: List<CharSequence> =
        listOfNotNull(primaryText, secondaryText, tertiaryText, fourthText, fifthText, sixthText, seventhText, eighthText)

    /** All texts in one line, for the non-illustrated variant. */
    val iconsText: CharSequence = TextUtils.join(", ", texts)

    val contentDescription: CharSequence = TextUtils.join(", ", texts)

    /**
     * Adds the value of every GIS section where it is zero or more. Returns null when no GIS
     * section has such a value.
     */
    private fun sumOverGisSections(value: (GisSection) -> Int): Int? {
        var sum: Int? = null
        for (i in 0 until connection.sectionCount) {
            val section = connection.getSection(i) as? GisSection ?: continue
            val v = value(section)
            if (v >= 0) {
                sum = (sum ?: 0) + v
            }
        }
        return sum
    }
}
