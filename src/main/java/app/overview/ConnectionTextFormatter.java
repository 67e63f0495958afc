/*
 * Builds the styled time texts for the departure or arrival stop of a connection. formatStopTime
 * returns either a colored cancellation notice or the delay text that StopTimeFormatter computes
 * from planned and real-time values. formatTimeOnly returns only the scheduled time, struck
 * through and recolored when cancelled. In both methods, isDep picks the departure or arrival
 * getters of the Stop.
 */
package app.overview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import app.format.StopTimeFormatter;
import app.format.TransitTextFormat;
import app.formatter.TextFormatter;
import app.journey3.HciUtils;

import de.talnolor.common.R;
import de.talnolor.data.Stop;

public class ConnectionTextFormatter implements TextFormatter {
    public final Context context;
    public final StopTimeFormatter timeFormatter;

    public ConnectionTextFormatter(Context context) {
        this.context = context;
        this.timeFormatter = new StopTimeFormatter(context);
    }

    /**
     * When isCancelled is true the stop's times are never read; otherwise the planned time,
     * real-time value, approximate flag and delay color all come from the same side, and stop must
     * be non-null.
     */
    public Spannable formatStopTime(Stop stop, boolean isDep, boolean isCancelled, boolean showPlannedTime) {
        SpannableStringBuilder resultText = new SpannableStringBuilder();

        if (isCancelled) {
            CharSequence cancelText = HciUtils.colorSpan(
                    this.context.getString(R.string.haf_kids_connection_cancelled),
                    this.context,
                    de.talnolor.android.R.color.haf_connection_cancel
            );
            resultText.append(cancelText);
        } else {
            // With isDep false, every value comes from the arrival getters, so one call never
            // mixes departure and arrival data.
            int plannedTime = isDep ? stop.getDepartureTime() : stop.getArrivalTime();
            int actualTime = isDep ? stop.getRtDepartureTime() : stop.getRtArrivalTime();
            boolean hasApproxDelay = isDep ? stop.hasDepartureApproxDelay() : stop.hasArrivalApproxDelay();
            int delaycolor = isDep ? stop.getDepartureDelayColor() : stop.getArrivalDelayColor();

            CharSequence delay = this.timeFormatter.createKidsDelayText(
                    plannedTime,
                    actualTime,
                    hasApproxDelay,
                    showPlannedTime,
                    delaycolor
            );
            resultText.append(delay);
        }

        return resultText;
    }

    public Spannable formatTimeOnly(Stop stop, boolean isDep, boolean isCancelled) {
        // Only the scheduled time is used here, never the real-time value, so a delay appears only
        // through formatStopTime; stop must be non-null regardless of cancellation.
        int dateTime = isDep ? stop.getDepartureTime() : stop.getArrivalTime();

        CharSequence timeText = TransitTextFormat.formatStopTime(this.context,  dateTime, true);

        SpannableString scheduledTimeFormatted = new SpannableString(timeText);

        if (isCancelled) {
            HciUtils.strikeThrough(HciUtils.colorSpan(
                    scheduledTimeFormatted,
                    this.context,
                    de.talnolor.android.R.color.haf_connection_cancel
            ));
        }

        return scheduledTimeFormatted;
    }
}
