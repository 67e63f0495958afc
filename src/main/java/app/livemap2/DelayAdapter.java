package app.livemap2;

import java.util.Objects;

/**
 * Binds OverlayContext's delay as a one-argument callable that takes the continuation.
 */
public final class DelayAdapter extends dg.i_2 implements cg.l_2 {
    public DelayAdapter(OverlayContext overlayContext) {
        super(1, overlayContext, OverlayContext.class, "delay", "delay(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0);
    }

    @Override
    public Object o(Object p1) {
        vf.d_2 continuation = (vf.d_2) p1;
        OverlayContext receiver = (OverlayContext) this.g;
        Objects.requireNonNull(receiver);
        // Suspends for ten seconds
        Object result = tf.l_2.n(10000L, continuation);
        // A suspension marker is passed back unchanged; any other result becomes a fixed
        // completion value.
        return result != wf.a_2.COROUTINE_SUSPENDED ? tf.s_2.a : result;
    }
}
