package app.booking.coroutines;

import de.talnolor.booking.viewmodel.BookingDetailsViewModel;

/**
 * Maps a value and a booking phase to the status source's result, but only for past bookings.
 */
public final class PastStatusFilter extends dg.k_2 implements cg.p_2 {
    public final cg.l_2 statusSource;

    @Override
    public Object l(Object value, Object phaseValue) {
        BookingDetailsViewModel.BookingPhase phase = (BookingDetailsViewModel.BookingPhase) phaseValue;
        // Any phase other than PAST yields null, and then the status source is never called.
        return phase == BookingDetailsViewModel.BookingPhase.PAST ? statusSource.o(value) : null;
    }

    public PastStatusFilter(cg.l_2 statusSource) {
        super(2);
        this.statusSource = statusSource;
    }
}
