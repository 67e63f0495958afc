/*
 * Passes each formatted start time from the tariff formatter to the booking entry view; a null
 * value is passed on as null.
 */
package app.booking.tier;

import androidx.lifecycle.Observer;

import de.talnolor.tariff.xbook.ui.TaxiDetailBookingEntryView;

public final class StartTimeObserver<T> implements Observer {

    public final TaxiDetailBookingEntryView bookingEntryView;

    public StartTimeObserver(TaxiDetailBookingEntryView bookingEntryView) {
        this.bookingEntryView = bookingEntryView;
    }

    @Override
    public void onChanged(Object value) {
        String startTime = (String) value;
        this.bookingEntryView.setStartTime(startTime);
    }
}
