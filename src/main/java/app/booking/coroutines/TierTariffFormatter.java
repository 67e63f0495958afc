package app.booking.coroutines;

import android.content.Context;

import booking.FormatterBase;

/**
 * Adds nothing to FormatterBase; the context is only passed through.
 */
public class TierTariffFormatter extends FormatterBase {
    public TierTariffFormatter(Context context) {
        super(context);
    }
}
