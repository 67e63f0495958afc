/*
 * A two-argument suspend lambda bound to a SuspendingSourceFactory. create makes a fresh copy for
 * a new completion continuation. invoke and invokeSuspend both check that the stored factory is
 * non-null and then throw, so neither returns a result.
 */
package app.core;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.ResultKt;

@DebugMetadata(c = "androidx.paging.SuspendingPagingSourceFactory$create$2", f = "SuspendingPagingSourceFactory.kt", l = {}, m = "invokeSuspend")
public final class CreateSourceContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

    public final SuspendingSourceFactory factory;

    // Arity 2 tells the coroutine runtime that this lambda takes two arguments; continuation is
    // the completion it belongs to.
    public CreateSourceContinuation(SuspendingSourceFactory factory, Continuation continuation) {
        super(2, continuation);
        this.factory = factory;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // If the resumed value is a failed Result, its exception is rethrown before the factory is
        // touched.
        ResultKt.throwOnFailure(obj);
        Objects.requireNonNull(factory);
        throw null;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Only the second argument, the completion, is used; the first is ignored.
        Continuation cont = (Continuation) obj2;
        Intrinsics.checkNotNullParameter(cont, "completion");
        SuspendingSourceFactory suspendingsourcefactory = factory;
        new CreateSourceContinuation(suspendingsourcefactory, cont);
        Unit unit = Unit.INSTANCE;
        ResultKt.throwOnFailure(unit);
        Objects.requireNonNull(suspendingsourcefactory);
        throw null;
    }

    @Override
    public final Continuation<Unit> create(final Object value, Continuation<?> cont) {
        Intrinsics.checkNotNullParameter(cont, "completion");
        // The value argument is not captured, so each copy carries only the factory and its own
        // completion.
        return (Continuation<Unit>) (Continuation) new CreateSourceContinuation(factory, cont);
    }
}
