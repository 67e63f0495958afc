/*
 * Forwards each usage price emitted by the observed LiveData to the booking entry view; the value
 * is cast to UsagePrice, so any other type would throw.
 */
package app.booking.tier;

import androidx.lifecycle.Observer;

import app.booking.coroutines.UsagePrice;

import de.talnolor.tariff.xbook.ui.TaxiDetailBookingEntryView;

public final class PriceObserver<T> implements Observer {

    public final TaxiDetailBookingEntryView bookingEntryView;

    public PriceObserver(TaxiDetailBookingEntryView bookingEntryView) {
        this.bookingEntryView = bookingEntryView;
    }

    @Override
    public void onChanged(Object value) {
        UsagePrice price = (UsagePrice) value;
        this.bookingEntryView.setPrice(price);
    }
}
