/*
 * Reacts to each emitted error by setting an error on the booking entry view; the view always gets
 * the same string resource, whatever message arrives.
 */
package app.booking.tier;

import androidx.lifecycle.Observer;

import de.talnolor.common.R;
import de.talnolor.tariff.xbook.ui.TaxiDetailBookingEntryView;

public final class ErrorObserver<T> implements Observer {

    public final TaxiDetailBookingEntryView bookingEntryView;

    public ErrorObserver(TaxiDetailBookingEntryView bookingEntryView) {
        this.bookingEntryView = bookingEntryView;
    }

    @Override
    public void onChanged(Object value) {
        String message = (String) value;
        this.bookingEntryView.setError(R.string.haf_xbook_provider_taxi_deutschland);
    }
}
