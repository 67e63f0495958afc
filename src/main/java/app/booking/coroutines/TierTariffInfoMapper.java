/*
 * Builds the tier tariff sentence from two prices. Each Number is cut to an int, formatted with
 * formatPrice in the shared currency, and placed into haf_xbook_tier_tariff_info, passenger price
 * first.
 */
package app.booking.coroutines;

import booking.FormatterBase;

import de.talnolor.booking.R;

public final class TierTariffInfoMapper extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public final TierTariffFormatter formatter;
    public final String currency;

    @Override
    public Object invoke(Object passengerPrice, Object vehiclePrice) {
        // intValue drops any fraction, so 2.9 becomes 2. A non-Number argument throws
        // ClassCastException.
        int passengerAmount = ((Number)passengerPrice).intValue();
        int vehicleAmount = ((Number)vehiclePrice).intValue();
        FormatterBase formatter = this.formatter;
        String currency = this.currency;
        return formatter.context.getString(R.string.haf_xbook_tier_tariff_info, formatter.formatPrice(Integer.valueOf(passengerAmount), currency), this.formatter.formatPrice(Integer.valueOf(vehicleAmount), currency));
    }

    public TierTariffInfoMapper(TierTariffFormatter formatter, String currency) {
        super(2);
        this.formatter = formatter;
        this.currency = currency;
    }
}
