/*
 * Card model for one section of a connection that must be a journey with stops; the constructor
 * throws for any other kind of section, because getJourneySection rejects it. It caches the
 * journey, its destination and the drawable from the detail style for the view. It builds a title
 * from a stop count and a time, in an overall form or a remaining form depending on whether live
 * progress is inside this section. It also formats the departure or arrival platform text.
 */
package app.navigation.card;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import de.talnolor.common.R;
import de.talnolor.data.Product;

import app.format.TransitTextFormat;
import app.journey2.Connection;
import app.journey2.ConnectionUtils;
import app.journey2.DateTime;
import app.journey2.JourneyProperties;
import app.journey2.JourneySection;
import app.journey2.JourneyWithSections;

public final class JourneyNavigateCard extends NavigateCardModel {

    public final JourneyProperties section2;
    public final Drawable productIcon;
    public final Product product;
    public final String destination;

    public JourneyNavigateCard(Context context, Connection connection, int sectionIndex, LiveData<NavigationProgress> navigationProgress) {
        super(context, connection, sectionIndex, navigationProgress);

        // Each call checks the section's type again, so an IllegalArgumentException here aborts
        // construction of the card.
        this.section2 = this.getJourneySection();
        this.product = this.getJourneySection();
        this.destination = this.getJourneySection().getDestination();
        this.productIcon = this.getDetailStyle().getDrawable();

    }

    @Override
    public String buildTitle(NavigationProgress progress) {
        // Active only when navigation has started and is on this card's own section; a null
        // progress counts as not active.
        boolean sectionActive = progress != null && progress.started && progress.currentSection == this.sectionIndex;

        int stopCount;
        if (sectionActive) {
            // Stops still ahead; for example, 5 stops with currentStop 2 gives 3.
            stopCount = this.getJourneySection().getStopCount() - progress.currentStop;
        } else {
            // Counts the stops after the departure stop, so a journey with 5 stops gives 4.
            stopCount = this.getJourneySection().getStopCount() - 1;
        }

        int pluralsRes;
        if (sectionActive) {
            pluralsRes = R.plurals.haf_navigate_card_ride_x_stops_remaining;
        } else {
            pluralsRes = R.plurals.haf_navigate_card_ride_x_stops_overall;
        }

        Resources resources = this.context.getResources();
        Object[] formatArgs = new Object[2];
        formatArgs[0] = stopCount;
        JourneySection section = this.section;
        DateTime now = new DateTime();
        int minutes = -1;
        if (section != null) {
            if (!sectionActive) {
                // A duration of -1 is treated as zero; for example, 125 becomes 1 * 60 + 25 = 85
                // minutes.
                int duration = section.getDuration() == -1 ? 0 : section.getDuration();
                // duration is given as hhmm
                minutes = duration / 100 * 60 + duration % 100;
            } else {
                // Minutes left until the effective arrival time; both times go through
                // ConnectionUtils.toMinutes before the subtraction.
                int arrivalTime = ConnectionUtils.effectiveTime(section.getArrivalStop(), false);
                int currentTime = now.getHhmm();
                minutes = ConnectionUtils.toMinutes(arrivalTime) - ConnectionUtils.toMinutes(currentTime);
            }
        }

        // Passes 1 for an hour or more and 2 below that; minutes stays -1 when the section is
        // null.
        String durationText = TransitTextFormat.formatDurationStyled(this.context, minutes, minutes >= 60 ? 1 : 2);
        formatArgs[1] = this.context.getString(R.string.haf_navigate_card_head_duration_format, durationText);
        // stopCount chooses the plural form, and formatArgs supplies the count and the formatted
        // duration string.
        String text = resources.getQuantityString(pluralsRes, stopCount, formatArgs);
        return text;
    }

    @Override
    public app.format.JourneySection getDetailStyle() {
        return this.detailStyle;
    }

    public final JourneyWithSections getJourneySection() {
        JourneyWithSections journey;
        if (section instanceof JourneyWithSections) {
            journey = (JourneyWithSections) section;
        } else {
            journey = null;
        }

        if (journey == null) {
            throw (new IllegalArgumentException("section " + this.sectionIndex + " is not a journey"));
        } else {
            return journey;
        }
    }

    /**
     * Labels the departure or arrival platform; a non-empty label gets a leading comma and space
     * so it can follow other text, while an empty or null label is returned as it is.
     */
    public CharSequence getPlatformText(boolean forDeparture) {
        String platformText;
        if (forDeparture) {
            platformText = TransitTextFormat.platformLabel(this.context, this.departureStop.getDeparturePlatform(), de.talnolor.android.R.string.haf_descr_platform);
        } else {
            platformText = TransitTextFormat.platformLabel(this.context, this.arrivalStop.getArrivalPlatform(), de.talnolor.android.R.string.haf_descr_platform);
        }

        return (CharSequence) (!TextUtils.isEmpty(platformText) ? ", " + platformText : platformText);
    }
}
