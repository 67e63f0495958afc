/*
 * Pushes each customer UID emitted by the view model into the booking entry view; the value is
 * cast to String, so a null passes through as null.
 */
package app.booking.tier;

import androidx.lifecycle.Observer;

import de.talnolor.tariff.xbook.ui.TaxiDetailBookingEntryView;

public final class CustomerUidObserver<T> implements Observer {

    public final TaxiDetailBookingEntryView bookingEntryView;

    public CustomerUidObserver(TaxiDetailBookingEntryView bookingEntryView) {
        this.bookingEntryView = bookingEntryView;
    }

    @Override
    public void onChanged(Object value) {
        String customerUid = (String) value;
        this.bookingEntryView.setCustomerUid(customerUid);
    }
}
