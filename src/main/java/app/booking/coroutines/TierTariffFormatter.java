package app.booking.coroutines;

import android.content.Context;

/**
 * Adds nothing to AppConfig; the context is only passed through.
 */
public class TierTariffFormatter extends AppConfig {
    public TierTariffFormatter(Context context) {
        super(context);
    }
}
