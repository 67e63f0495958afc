package app.booking.coroutines;

import de.talnolor.booking.service.GenericOperationDto;
import de.talnolor.booking.viewmodel.NextbikeBookingDetailsViewModel;

@xf.e_2(
        c = "de.talnolor.booking.viewmodel.NextbikeBookingDetailsViewModel$unlockBike$1",
        f = "NextbikeBookingDetailsViewModel.kt",
        l = {},
        m = "invokeSuspend"
)
public final class UnlockBikeAction extends xf.i_2 implements cg.p_2 {
    public final NextbikeBookingDetailsViewModel viewModel;

    @Override
    public final Object h(Object result) {
        // The incoming result is checked before acting, so a failed resume stops here without
        // unlocking.
        of.b_2.R(result);
        this.viewModel.executeOperation(new GenericOperationDto("UNLOCK_VEHICLE", null, 2));
        return tf.s_2.a;
    }

    @Override
    public final vf.d_2<tf.s_2> e(Object value, vf.d_2<?> completion) {
        t7.b_2.g(completion, "completion");
        // A fresh instance per start, since each run keeps its own completion.
        return (vf.d_2<tf.s_2>) (vf.d_2) new UnlockBikeAction(this.viewModel, completion);
    }

    @Override
    public final Object l(Object value, Object continuation) {
        vf.d_2 completion = (vf.d_2)continuation;
        t7.b_2.g(completion, "completion");
        NextbikeBookingDetailsViewModel viewModel;
        // Runs the operation directly and returns Unit at once, without going through h.
        new UnlockBikeAction(viewModel = this.viewModel, completion);
        tf.s_2 unit = tf.s_2.a;
        of.b_2.R(unit);
        viewModel.executeOperation(new GenericOperationDto("UNLOCK_VEHICLE", null, 2));
        return unit;
    }

    public UnlockBikeAction(NextbikeBookingDetailsViewModel viewModel, vf.d_2 completion) {
        super(2, completion);
        this.viewModel = viewModel;
    }
}
