package app.booking.coroutines;

import android.content.Context;

/**
 * Adds nothing to AppConfig; the context is only passed through.
 */
public class PriceFormatter extends AppConfig {
    public PriceFormatter(Context context) {
        super(context);
    }
}
