/*
 * Builds the title of the first navigation card, the one shown before the trip begins, and keeps
 * the name of the departure location taken once from the connection's departure stop. The title is
 * picked from how many days remain until section 0 departs, as NavigationHelper.getSectionDelay
 * reports it. getCountdownText turns the same day count into the countdown text: minutes or hours
 * on the same day, a fixed text for tomorrow, a day count up to seven days, otherwise a formatted
 * date. getIndex and getCurrentIndex both return -1.
 */
package app.navigation.card;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import de.talnolor.common.R;
import de.talnolor.data.Stop;

import app.journey2.Connection;
import app.journey2.DateTime;
import app.journey2.JourneySection;
import app.journey2.ConnectionUtils;

import app.format.TransitTextFormat;

import app.journey3.HciUtils;

import app.navigation2.NavigationHelper;

public final class NavigateStartCard extends NavigateCardModel {
    public final int topOffset = -1;
    public final int bottomOffset = -1;

    @NonNull
    public final String locationName;

    public NavigateStartCard(final @NonNull Context context, final @NonNull Connection connection, final @NonNull LiveData<NavigationProgress> navigationProgress) {
        super(context, connection, 0, navigationProgress);
        final Stop departureStop = connection.getDepartureStop();
        // The name is read once here, so it stays as it was when the card was built.
        locationName = departureStop.getLocation().getName();
    }

    @NonNull
    @Override
    public String buildTitle(final @NonNull NavigationProgress navigationProgress) {
        final String timespan;
        // One shared instant is used for the switch and for each countdown, so the head and the
        // countdown are based on the same day count.
        final DateTime now = new DateTime();
        // number of days until the first section starts
        switch (NavigationHelper.getSectionDelay(connection, 0, now)) {
            case 0:
                timespan = context.getString(R.string.haf_navigate_card_start_head_time, TransitTextFormat.formatTime(context, HciUtils.toStopTime(connection, connection.getSection(0), true)));
                break;
            case 1:
                timespan = context.getString(R.string.haf_navigate_card_start_head_tomorrow, getCountdownText(context, connection, 0, now));
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                timespan = context.getString(R.string.haf_navigate_card_start_head_same_week, getCountdownText(context, connection, 0, now));
                break;
            default:
                timespan = context.getString(R.string.haf_navigate_card_start_head_on_other_day, getCountdownText(context, connection, 0, now));
                break;
        }

        // Each of the heads is then placed inside the common wrapper text.
        return context.getString(R.string.haf_navigate_card_start_head_wrapper, timespan);
    }

    @NonNull
    private String getCountdownText(final @NonNull Context context, final @NonNull Connection connection, final int sectionIndex, final @NonNull DateTime now) {
        final JourneySection section = connection.getSection(sectionIndex);
        // Used only by the date fallback for starts more than seven days away.
        final DateTime departureTime = HciUtils.toStopTime(connection, section, true);
        final int daysUntilStart = NavigationHelper.getSectionDelay(connection, sectionIndex, now);
        if (daysUntilStart == 0) {
            // minutes until departure, shown as hours once an hour is reached
            final int departure = ConnectionUtils.effectiveTime(section.getDepartureStop(), true);
            final int current = now.getHhmm();
            // Difference of the two times as converted by ConnectionUtils.toMinutes. For example, 85
            // passes mode 1 to formatDuration and 45 passes mode 2.
            final int minutes = ConnectionUtils.toMinutes(departure) - ConnectionUtils.toMinutes(current);
            return TransitTextFormat.formatDurationStyled(context, minutes, minutes >= 60 ? 1 : 2);
        }
        if (daysUntilStart == 1) {
            return context.getString(R.string.haf_navigation_countdown_tomorrow);
        }
        // Only values other than 0 and 1 reach this point. For example, 5 days gives the in-days
        // text with 5.
        if (daysUntilStart <= 7) {
            return context.getString(R.string.haf_navigation_countdown_in_days, Integer.valueOf(daysUntilStart));
        }
        // Starts more than seven days away show a date instead of a count.
        return TransitTextFormat.formatDate(context, departureTime);
    }

    @Override
    public int getIndex() {
        // Both index getters return -1.
        return topOffset;
    }

    @Override
    public int getCurrentIndex() {
        return bottomOffset;
    }
}
