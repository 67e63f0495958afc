package booking;

import android.content.Context;

import app.journey3.HciUtils;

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
}
