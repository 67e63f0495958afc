/*
 * Exposes a ten-second coroutine delay as a one-argument function over a Continuation, bound to an
 * OverlayContext. OverlayContext.setPaused hands it to the job holder next to the fetch function.
 */
package app.livemap2;

import java.util.Objects;

public final class DelayAdapter extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
    public DelayAdapter(OverlayContext overlayContext) {
        super(1, overlayContext, OverlayContext.class, "delay", "delay(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0);
    }

    @Override
    public Object invoke(Object p1) {
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) p1;
        OverlayContext receiver = (OverlayContext) this.receiver;
        Objects.requireNonNull(receiver);
        // Suspends for ten seconds
        Object result = kotlinx.coroutines.DelayKt.delay(10000L, continuation);
        // COROUTINE_SUSPENDED is passed on so the caller suspends; any other result means the
        // delay already finished, and Unit is returned.
        return result != kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? kotlin.Unit.INSTANCE : result;
    }
}
