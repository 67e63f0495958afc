/*
 * Builds short texts that describe push subscriptions on journey monitors. getScheduleText
 * combines several parts: the repeat days (a Monday-to-Friday or every-day summary, weekday names,
 * or else the date), the time or time range, the journey name, and a line of channel names from
 * getChannelNames. showMissingDataError reports missing subscription data as a toast or a dialog.
 */
package app.format;

import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.alerts2.PushChannelStorage;
import app.journey2.DateTime;
import app.journey2.RequestHolder;
import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.JourneyMonitor;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.PushChannel;

import java.util.List;

public class PushAboTexts {

    public static String getChannelNames(Context context, JourneyMonitor monitor) {
        // Returns an empty string when channel management is off or nothing is subscribed, so
        // callers can append the result without checking.
        if (!MainConfig.instance.isPushChannelManagementEnabled() || monitor.getSubscribedChannelIds() == null || monitor.getSubscribedChannelIds().size() <= 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        // Channels are looked up by id in storage. Their names are joined with ", " (e.g. "A, B")
        // and put into the active-channel template.
        List<PushChannel> channels = PushChannelStorage.getChannelsByIds(context, monitor.getSubscribedChannelIds());
        for (int i = 0; i < channels.size(); i++) {
            builder.append((i == 0) ? "" : ", ");
            builder.append(channels.get(i).getName());
        }
        return context.getResources().getString(R.string.haf_push_active_channel, builder.toString());
    }

    public static String getScheduleText(Context context, JourneyMonitor abo) {
        DateTime date = null;
        // A journey departure time takes precedence over a request time. Monitors of neither kind
        // get only the channel names.
        if (abo instanceof JourneyPushAbo && ((JourneyPushAbo) abo).getJourneyDepartureTime() != null) {
            date = ((JourneyPushAbo) abo).getJourneyDepartureTime();
        } else if (abo instanceof RequestHolder) {
            date = ((RequestHolder) abo).getReqParams().requestTime;
        } else {
            return getChannelNames(context, abo);
        }
        // Each true index i selects weekdayNames[i]. describeIfMatch reads seven entries of this
        // array.
        boolean[] weekdays = abo.getSelectedWeekdays();
        StringBuilder builder = new StringBuilder();
        String[] weekdayNames = context.getResources().getStringArray(R.array.haf_push_weekdays_text_short_array);

        final boolean[] mondayToFriday = new boolean[]{true, true, true, true, true, false, false};
        final boolean[] everyDay = new boolean[]{true, true, true, true, true, true, true};

        builder.append(describeIfMatch(mondayToFriday, weekdays, context.getResources().getString(R.string.haf_push_repeat_short_monday_to_friday)));

        // Running only when the builder is still empty means at most one summary is used. All
        // seven days set fails the Monday-to-Friday pattern at index 5 and gives the every-day
        // text. Just indexes 0 and 2 list two short names separated by a comma.
        if (builder.length() == 0) {
            builder.append(describeIfMatch(everyDay, weekdays, context.getResources().getString(R.string.haf_push_repeat_short_every_day)));
        }

        if (builder.length() == 0) {
            for (int i = 0; i < weekdays.length; i++) {
                if (weekdays[i]) {
                    builder.append(builder.length() == 0 ? "" : ", ");
                    builder.append(weekdayNames[i]);
                }
            }
        }

        if (date != null) {
            // With no days selected, the formatted date takes the place of the day text before ",
            // " and the time are appended.
            if (builder.length() == 0) {
                builder = new StringBuilder(TransitTextFormat.formatDateStyled(context, date, true, 1));
            }
            builder.append(", ");
            builder.append(TransitTextFormat.formatTime(context, date));
        }

        // For an interval subscription with a positive period, the end time is a DateTime built
        // from the start's minute count plus the period. For example, 480 minutes with period 30
        // gives 510.
        if (abo instanceof IntervalPushAbo && ((IntervalPushAbo) abo).getReqParams().period > 0 && date != null) {
            builder.append("-").append(TransitTextFormat.formatTime(context, new DateTime(date.getMinutes() + ((IntervalPushAbo) abo).getReqParams().period)));
        } else if (abo instanceof JourneyPushAbo) {
            builder.append(", ").append(((JourneyPushAbo) abo).getJourney().getName());
        }


        // the channels go on a line of their own below the days and times
        String channelNames = getChannelNames(context, abo);
        // The newline is added only when both the schedule text and the channel names are
        // non-empty.
        builder.append(builder.length() > 0 && !channelNames.isEmpty() ? "\n" : "").append(channelNames);

        return builder.toString();
    }

    public static String describeIfMatch(boolean[] compare, boolean[] base, String match) {
        // Only compare.length entries are checked. Extra entries in base are ignored, and a
        // shorter base throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < compare.length; i++) {
            if (compare[i] != base[i]) {
                return "";
            }
        }
        return match;
    }

    public static void showMissingDataError(Context context, boolean notificationPossible) {
        final int message = R.string.haf_error_push_missing_data;
        // A toast is shown when notifications are possible; otherwise a dialog whose OK button,
        // having a null listener, simply closes it.
        if (notificationPossible) {
            ToastUtils.showToastResource(context, message, Toast.LENGTH_SHORT);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.haf_ok, null);
            builder.show();
        }
    }

}
