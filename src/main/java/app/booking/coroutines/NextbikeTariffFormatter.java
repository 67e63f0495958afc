/*
 * Turns a tariff's free time, charge and billing interval into one localized sentence. It chooses
 * the string resource with a free-time part only when the free time is positive.
 */
package app.booking.coroutines;

import android.content.Context;

import booking.FormatterBase;

import app.journey3.HciUtils;
import de.talnolor.booking.R;

public class NextbikeTariffFormatter extends FormatterBase {
    public NextbikeTariffFormatter(Context context) {
        super(context);
    }

    public final String formatTariffInfo(int timeFreeSeconds, int chargePrice, int intervalSeconds) {
        Context context = this.context;
        int resId = timeFreeSeconds > 0 ? R.string.haf_xbook_nextbike_tariff_info_with_free_time : R.string.haf_xbook_nextbike_tariff_info;
        // Seconds become whole minutes by integer division, so 1800 gives 30 and 90 gives 1. The
        // charge is formatted as EUR.
        String tariffInfo = context.getString(resId, Integer.valueOf(timeFreeSeconds / 60),
                HciUtils.formatCurrency(this.context, chargePrice, "EUR", null, 4), Integer.valueOf(intervalSeconds / 60));
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(tariffInfo, "context.getString(\n     \u2026ntalRunningInterval / 60)");
        return tariffInfo;
    }
}
