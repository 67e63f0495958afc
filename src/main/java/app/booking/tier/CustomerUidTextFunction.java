/*
 * Zero-argument Kotlin function that, on each invocation, searches the booking entry view for its
 * customer UID text view and returns it.
 */
package app.booking.tier;

import android.widget.TextView;

import de.talnolor.tariff.xbook.ui.TaxiDetailBookingEntryView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CustomerUidTextFunction extends Lambda implements Function0 {
    public final TaxiDetailBookingEntryView view;

    public CustomerUidTextFunction(TaxiDetailBookingEntryView view) {
        super(0);
        this.view = view;
    }

    @Override
    public Object invoke() {
        // findViewById returns null if the entry view has no child with this id.
        return (TextView) view.findViewById(de.talnolor.android.R.id.text_customer_uid);
    }

}
