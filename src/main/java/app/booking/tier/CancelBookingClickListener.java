/*
 * Confirms a booking cancellation: on click it builds a CANCEL operation and hands it to the
 * fragment's booking details view model, which carries it out; the dialog and the button index are
 * ignored.
 */
package app.booking.tier;

import android.content.DialogInterface;

import de.talnolor.booking.service.GenericOperationDto;
import de.talnolor.booking.viewmodel.BookingDetailsViewModel;

public final class CancelBookingClickListener implements DialogInterface.OnClickListener {

    public final TaxiBookingDetailsFragment fragment;

    public CancelBookingClickListener(TaxiBookingDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        BookingDetailsViewModel model = fragment.getBookingDetailsViewModel();
        model.executeOperation(new GenericOperationDto("CANCEL", null, 2));
    }
}
