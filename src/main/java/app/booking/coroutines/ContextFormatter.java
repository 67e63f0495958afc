package app.booking.coroutines;

import android.content.Context;

import booking.FormatterBase;

/**
 * Adds nothing to FormatterBase; the context is only passed through.
 */
public class ContextFormatter extends FormatterBase {
    public ContextFormatter(Context context) {
        super(context);
    }
}
