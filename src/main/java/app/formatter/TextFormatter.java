package app.formatter;

import android.text.Spannable;

import de.talnolor.data.Stop;

/**
 * Formats the departure or arrival time of a stop for list rows.
 */
public interface TextFormatter {

    /**
     * The time with real-time or cancellation text; isDep selects the departure or arrival fields.
     */
    Spannable formatStopTime(Stop stop, boolean isDep, boolean isCancelled, boolean showPlannedTime);

    /**
     * The scheduled time alone, or the cancellation text.
     */
    Spannable formatTimeOnly(Stop stop, boolean isDep, boolean isCancelled);
}
