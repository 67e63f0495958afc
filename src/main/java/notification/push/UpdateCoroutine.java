package notification.push;

/**
 * Coroutine body started by fetch. It only refreshes AboSource, which feeds the alerts and
 * pushChannels lists.
 */
@xf.e_2(
        c = "de.talnolor.ui.notification.viewmodel.PushSubscriptionListViewModel$update$2",
        f = "PushSubscriptionListViewModel.kt",
        l = {},
        m = "invokeSuspend"
)
public final class UpdateCoroutine extends xf.i_2 implements cg.p_2 {
    public final PushSubscriptionListViewModel viewModel;

    @Override
    public final Object h(Object result) {
        of.b_2.R(result);
        viewModel.aboSource.refresh();
        return tf.s_2.a;
    }

    @Override
    public final Object l(Object scope, Object completion) {
        // Builds a fresh instance per invocation, so no instance is started twice.
        return ((UpdateCoroutine)e(scope, (vf.d_2)completion)).h(tf.s_2.a);
    }

    public UpdateCoroutine(PushSubscriptionListViewModel viewModel, vf.d_2 completion) {
        super(2, completion);
        this.viewModel = viewModel;
    }

    @Override
    public final vf.d_2<tf.s_2> e(Object value, vf.d_2<?> completion) {
        return (vf.d_2<tf.s_2>) (vf.d_2) new UpdateCoroutine(viewModel, completion);
    }
}
