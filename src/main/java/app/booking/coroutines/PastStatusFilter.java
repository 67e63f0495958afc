/*
 * Two-argument function that reports a status only for past usage. When the phase argument is PAST
 * it returns statusSource applied to the value; otherwise it returns null without calling
 * statusSource.
 */
package app.booking.coroutines;

import de.talnolor.booking.viewmodel.BookingDetailsViewModel;

public final class PastStatusFilter extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public final kotlin.jvm.functions.Function1 statusSource;

    @Override
    public Object invoke(Object value, Object phaseValue) {
        // A phase of another type throws ClassCastException.
        BookingDetailsViewModel.UsageState phase = (BookingDetailsViewModel.UsageState) phaseValue;
        return phase == BookingDetailsViewModel.UsageState.PAST ? statusSource.invoke(value) : null;
    }

    public PastStatusFilter(kotlin.jvm.functions.Function1 statusSource) {
        super(2);
        this.statusSource = statusSource;
    }
}
