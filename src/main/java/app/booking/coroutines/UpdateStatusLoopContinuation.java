/*
 * Saved state for the suspending BookingDetailsViewModel.runUsageTracking. On resumption it stores
 * the result, marks the label, and hands itself back to runUsageTracking.
 */
package app.booking.coroutines;

import de.talnolor.booking.viewmodel.BookingDetailsViewModel;

@kotlin.coroutines.jvm.internal.DebugMetadata(
        c = "de.talnolor.booking.viewmodel.BookingDetailsViewModel",
        f = "BookingDetailsViewModel.kt",
        l = {272, 273, 274},
        m = "updateStatusLoop$suspendImpl"
)
public final class UpdateStatusLoopContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    // Holds a local value of runUsageTracking across a suspension, because the call stack is gone
    // when it resumes.
    public Object spilledLocal;
    public final BookingDetailsViewModel viewModel;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= -2147483648;
        return BookingDetailsViewModel.runUsageTracking(this.viewModel, this);
    }

    public UpdateStatusLoopContinuation(BookingDetailsViewModel viewModel, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.viewModel = viewModel;
    }
}
