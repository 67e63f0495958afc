package booking;

import android.content.Context;

import app.format.TransitTextFormat;
import app.journey2.DateTime;
import app.journey3.HciUtils;

import kotlin.text.StringsKt;

/**
 * Base of the booking text formatters: holds the context their texts are built with.
 */
public class FormatterBase {
    public final Context context;

    public FormatterBase(Context context) {
        this.context = context;
    }

    /**
     * Formats an amount in cents in the given currency (ISO code). Returns "" when the amount or
     * the currency is missing.
     */
    public final String formatPrice(Integer amount, String currency) {
        if (amount == null || currency == null) {
            return "";
        }
        return HciUtils.formatCurrency(this.context, amount.intValue(), currency, null, 4);
    }

    /**
     * Formats a duration in minutes; null when there is none.
     */
    public String formatDuration(Integer duration) {
        if (duration == null) {
            return null;
        }
        return TransitTextFormat.formatDurationStyled(this.context, duration.intValue(), 2);
    }

    /**
     * Formats a point in time given as text of epoch milliseconds as date and time. Returns "" when
     * the text is missing or not a number.
     */
    public String formatDateTime(String dateTime) {
        Long millis = dateTime != null ? StringsKt.toLongOrNull(dateTime) : null;
        if (millis == null) {
            return "";
        }
        DateTime time = new DateTime();
        time.setMillis(millis.longValue());
        return TransitTextFormat.formatDateStyled(this.context, time, true, 1) + " " + TransitTextFormat.formatTime(this.context, time);
    }
}
