/*
 * Coroutine body that asks the Nextbike booking details view model to run the UNLOCK_VEHICLE
 * operation once, then completes with Unit. The body has no suspension point, so it finishes in a
 * single step.
 */
package app.booking.coroutines;

import de.talnolor.booking.service.GenericOperationDto;
import de.talnolor.booking.viewmodel.NextbikeBookingDetailsViewModel;

@kotlin.coroutines.jvm.internal.DebugMetadata(
        c = "de.talnolor.booking.viewmodel.NextbikeBookingDetailsViewModel$unlockBike$1",
        f = "NextbikeBookingDetailsViewModel.kt",
        l = {},
        m = "invokeSuspend"
)
public final class UnlockBikeAction extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final NextbikeBookingDetailsViewModel viewModel;

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows the failure if the coroutine was resumed with one, so in that case the
        // operation is not requested.
        kotlin.ResultKt.throwOnFailure(result);
        this.viewModel.executeOperation(new GenericOperationDto("UNLOCK_VEHICLE", null, 2));
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object value, kotlin.coroutines.Continuation<?> completion) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(completion, "completion");
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new UnlockBikeAction(this.viewModel, completion);
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        kotlin.coroutines.Continuation completion = (kotlin.coroutines.Continuation)continuation;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(completion, "completion");
        NextbikeBookingDetailsViewModel viewModel;
        new UnlockBikeAction(viewModel = this.viewModel, completion);
        // Runs the same unlock call as invokeSuspend directly and returns Unit. throwOnFailure on
        // Unit never throws.
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        kotlin.ResultKt.throwOnFailure(unit);
        viewModel.executeOperation(new GenericOperationDto("UNLOCK_VEHICLE", null, 2));
        return unit;
    }

    public UnlockBikeAction(NextbikeBookingDetailsViewModel viewModel, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.viewModel = viewModel;
    }
}
