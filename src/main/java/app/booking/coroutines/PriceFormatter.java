package app.booking.coroutines;

import android.content.Context;

import booking.FormatterBase;

/**
 * Adds nothing to FormatterBase; the context is only passed through.
 */
public class PriceFormatter extends FormatterBase {
    public PriceFormatter(Context context) {
        super(context);
    }
}
