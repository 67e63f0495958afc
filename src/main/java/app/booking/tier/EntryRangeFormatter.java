package app.booking.tier;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

import de.talnolor.tariff.xbook.ui.PaymentOverviewEntryView;

/**
 * Joins two date-time strings into a range: for arguments a and b it returns formatted(a) + " - "
 * + formatted(b).
 */
public final class EntryRangeFormatter extends Lambda implements Function2 {
    public final PaymentOverviewEntryView entryView;

    public EntryRangeFormatter(PaymentOverviewEntryView paymentOverviewEntryView) {
        super(2);
        this.entryView = paymentOverviewEntryView;
    }

    @Override // kotlin.jvm.functions.Function2
    public Object invoke(Object str, Object str2) {
        // Both arguments are cast to String, so any other type throws here.
        String str3 = (String) str;
        String str4 = (String) str2;
        return PaymentOverviewEntryView.formatDateTime(this.entryView, str3) + " - " + PaymentOverviewEntryView.formatDateTime(this.entryView, str4);
    }
}
