/*
 * Passes each order emitted by the view model both to the booking entry view and to the fragment's
 * navigation view model, keeping the two in step.
 */
package app.booking.tier;

import androidx.lifecycle.Observer;

import app.booking.coroutines.BookingNavigationViewModel;
import app.booking.coroutines.OrderHolder;

import de.talnolor.tariff.xbook.ui.TaxiDetailBookingEntryView;

public final class OrderObserver<T> implements Observer {

    public final TaxiDetailBookingEntryView bookingEntryView;
    public final TaxiBookingDetailsFragment fragment;

    public OrderObserver(TaxiDetailBookingEntryView bookingEntryView, TaxiBookingDetailsFragment fragment) {
        this.bookingEntryView = bookingEntryView;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object value) {
        OrderHolder order = (OrderHolder) value;
        this.bookingEntryView.setOrder(order);
        BookingNavigationViewModel navigation = this.fragment.getNavigationViewModel();
        // The navigation order is replaced even with null. The order number is set only for a non-null
        // order.
        navigation.order = order;
        if (order != null) {
            // For a null order this is skipped, so the previous order number stays set while the
            // order field is already null.
            navigation.setCurrentOrderNumber(order.orderNumber);
        }
    }
}
