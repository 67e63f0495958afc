/*
 * Turns a start and end value into one range string: a two-argument Kotlin function casts both to
 * String, formats each with the stored entry view's date-time formatter and joins them with " - ".
 */
package app.booking.tier;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

import de.talnolor.tariff.xbook.ui.PaymentOverviewEntryView;

public final class EntryRangeFormatter extends Lambda implements Function2 {
    public final PaymentOverviewEntryView entryView;

    public EntryRangeFormatter(PaymentOverviewEntryView paymentOverviewEntryView) {
        super(2);
        this.entryView = paymentOverviewEntryView;
    }

    @Override // kotlin.jvm.functions.Function2
    public Object invoke(Object start, Object end) {
        // Both arguments must be Strings; any other type throws ClassCastException before
        // formatting starts.
        String startText = (String) start;
        String endText = (String) end;
        return PaymentOverviewEntryView.formatDateTime(this.entryView, startText) + " - " + PaymentOverviewEntryView.formatDateTime(this.entryView, endText);
    }
}
