package app.booking.coroutines;

import de.talnolor.booking.viewmodel.BookingDetailsViewModel;

@xf.e_2(
        c = "de.talnolor.booking.viewmodel.BookingDetailsViewModel",
        f = "BookingDetailsViewModel.kt",
        l = 176,
        m = "updateAvailableOperations$suspendImpl"
)
public final class UpdateAvailableOperationsContinuation extends xf.c_2 {
    public Object result;
    public int label;
    public final BookingDetailsViewModel viewModel;

    @Override
    public final Object h(Object result) {
        this.result = result;
        // Setting the sign bit marks this call as a resumption, so the callee continues from the
        // stored label instead of starting over.
        this.label |= -2147483648;
        return BookingDetailsViewModel.sendUsageUpdate(this.viewModel, this);
    }

    public UpdateAvailableOperationsContinuation(BookingDetailsViewModel viewModel, vf.d_2 completion) {
        super(completion);
        this.viewModel = viewModel;
    }
}
