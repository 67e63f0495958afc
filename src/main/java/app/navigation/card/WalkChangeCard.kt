/*
 * Builds a navigation card for a walk or transfer section and decides which neighbouring sections
 * it covers. Construction looks ahead for the next journey section and takes its icon and
 * departure stop. It then checks whether the section just before is a CHECKIN and the one just
 * after a CHECKOUT GIS section. These checks set the index range and isConnectionOnly, and
 * buildTitle picks the heading from the section type and position.
 */
package app.navigation.card

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import app.format.ProductIconProvider
import app.format.TransitTextFormat
import app.journey2.Connection
import app.journey2.GisSection
import app.journey2.JourneySection
import app.journey2.JourneyWithSections
import app.util3.IdGenerator
import de.talnolor.common.R
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Product
import de.talnolor.data.Stop

class WalkChangeCard(context: Context, connection: Connection, sectionIndex: Int, navigationProgress: LiveData<NavigationProgress>) : NavigateCardModel(context, connection, sectionIndex, navigationProgress) {

    val requestId = IdGenerator.nextId()
    val conSection: JourneyWithSections?
    val conIcon: Drawable?
    val product: Product?
    val stop: Stop?
    val checkInSection: GisSection?
    val checkInIcon: Drawable?
    val checkInText: String?
    val checkOutSection: GisSection?
    val checkOutIcon: Drawable?
    val checkOutText: String?
    val hasCheckIn: Boolean
    val hasCheckOut: Boolean
    /**
     * True when a following journey section exists but neither neighbour is a check-in or
     * check-out section.
     */
    val isConnectionOnly: Boolean
    val prevCardIndex: Int
    val nextCardIndex: Int

    /**
     * getIndex reports the first section the card spans and getCurrentIndex the last, both fixed
     * in init.
     */
    override fun getIndex(): Int = prevCardIndex

    override fun getCurrentIndex(): Int = nextCardIndex

    init {
        var connectionSection: JourneySection? = null
        // Scans forward from the next section and keeps the first journey section; if none
        // follows, conSection, product and stop are null.
        for (i in this.sectionIndex + 1..<this.connection.sectionCount) {
            val sectionToCheck = this.connection.getSection(i)
            if (sectionToCheck is JourneyWithSections) {
                connectionSection = sectionToCheck
                break
            }
        }
        conSection = connectionSection as? JourneyWithSections

        this.conIcon = createIcon(conSection)
        this.product = conSection
        this.stop = if (product != null) (product as JourneySection).departureStop else null

        // Only a CHECKIN GIS section directly before counts; at index 0 there is none.
        val previousSection = if (this.sectionIndex == 0) null else this.connection.getSection(this.sectionIndex - 1).let { if (it !is GisSection || it.type != TalnolorDataTypes.IVGisType.CHECKIN) null else it }
        checkInSection = previousSection
        checkInIcon = createIcon(previousSection)
        checkInText = previousSection?.let { TransitTextFormat.getLegDescription(context, it) }

        val nextSection: GisSection?
        if (this.sectionIndex == this.connection.sectionCount - 1) {
            nextSection = null
        } else {
            val section = this.connection.getSection(this.sectionIndex + 1)
            nextSection = if (section !is GisSection || section.type != TalnolorDataTypes.IVGisType.CHECKOUT) null else section
        }
        checkOutSection = nextSection
        checkOutIcon = createIcon(nextSection)
        checkOutText = nextSection?.let { TransitTextFormat.getLegDescription(context, it) }

        hasCheckIn = checkInSection != null
        hasCheckOut = checkOutSection != null
        isConnectionOnly = product != null && checkInSection == null && checkOutSection == null

        // Example: at sectionIndex 3 with a CHECKIN at 2 and a CHECKOUT at 4, the card spans 2 to
        // 4; without them the range falls back to firstSectionIndex and lastSectionIndex.
        this.prevCardIndex = if (hasCheckIn) sectionIndex - 1 else firstSectionIndex
        this.nextCardIndex = if (hasCheckOut) sectionIndex + 1 else lastSectionIndex
    }

    override fun buildTitle(navigationProgress: NavigationProgress): String {
        val distanceText = TransitTextFormat.formatDistance(context, section.distance)
        // Walk and transfer sections get the walk heading. Other GIS sections get a leg
        // description at the first or last position and the change heading in between. A non-GIS
        // section makes isWalkOrTransfer throw.
        return if (isWalkOrTransfer()) {
            context.getString(R.string.haf_navigate_card_walk_head, distanceText, getDurationText())
        } else if (sectionIndex == 0 || sectionIndex == connection.sectionCount - 1) {
            TransitTextFormat.getLegDescription(context, section)
        } else {
            context.getString(R.string.haf_navigate_card_change_head, distanceText, getDurationText())
        }
    }

    // Formats the duration of the current section, an unknown duration (-1) counting as zero
    fun getDurationText(): String {
        val duration = if (section.duration == -1) 0 else section.duration
        // Durations of at least 60 seconds use style 1 and shorter ones style 2: 90 s uses 1,
        // while 45 s or an unknown duration uses 2.
        return TransitTextFormat.formatDurationSecondsStyled(context, duration, if (duration >= 60) 1 else 2).let {
            context.getString(R.string.haf_navigate_card_head_duration_format, it)
        }
    }

    fun getIvSection(): GisSection = section as? GisSection ?: throw IllegalArgumentException("section $sectionIndex is not an IV section")

    /**
     * A null section yields no icon.
     */
    fun createIcon(journeySection: JourneySection?): Drawable? = if (journeySection != null) ProductIconProvider(context, journeySection).drawable else null

    fun isWalkOrTransfer(): Boolean = getIvSection().type == TalnolorDataTypes.IVGisType.WALK || getIvSection().type == TalnolorDataTypes.IVGisType.TRANSFER
}
