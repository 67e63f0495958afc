/*
 * Saved state for the suspending BookingDetailsViewModel.sendUsageUpdate. When resumed, it stores
 * the result, marks the label, and calls sendUsageUpdate again with itself so that the method
 * continues from the stored state.
 */
package app.booking.coroutines;

import de.talnolor.booking.viewmodel.BookingDetailsViewModel;

@kotlin.coroutines.jvm.internal.DebugMetadata(
        c = "de.talnolor.booking.viewmodel.BookingDetailsViewModel",
        f = "BookingDetailsViewModel.kt",
        l = 176,
        m = "updateAvailableOperations$suspendImpl"
)
public final class UpdateAvailableOperationsContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final BookingDetailsViewModel viewModel;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit while keeping the step number in the lower bits.
        this.label |= -2147483648;
        return BookingDetailsViewModel.sendUsageUpdate(this.viewModel, this);
    }

    public UpdateAvailableOperationsContinuation(BookingDetailsViewModel viewModel, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.viewModel = viewModel;
    }
}
