/*
 * A Kotlin suspend lambda that dismisses the dialog held in its owner's dialogHolder and returns
 * Unit. invoke builds a fresh copy through create, bound to the given completion, and runs that
 * copy's body at once. Each copy keeps only the same owner reference, so all copies dismiss that
 * one holder's dialog.
 */
package concurrency;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.jvm.internal.Intrinsics;

import kotlin.ResultKt;

@DebugMetadata(
        c = "de.talnolor.utils.concurrency.CoroutineUtilsKt$alert$2$1$1$1",
        f = "CoroutineUtils.kt",
        l = {},
        m = "invokeSuspend"
)
public final class DismissDialogCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final AlertDismissHandler owner;

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result is rethrown here, before the dialog is touched.
        ResultKt.throwOnFailure(result);
        // The holder is read when the body runs, so the dialog stored at that moment is dismissed.
        this.owner.dialogHolder.value.dismiss();
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        DismissDialogCoroutine coroutine = (DismissDialogCoroutine) (Object) this.create(value, (Continuation) completion);
        return coroutine.invokeSuspend(Unit.INSTANCE);
    }

    public DismissDialogCoroutine(AlertDismissHandler owner, Continuation completion) {
        // Arity 2 matches the two arguments of Function2.
        super(2, completion);
        this.owner = owner;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        return (Continuation<Unit>) (Continuation) new DismissDialogCoroutine(this.owner, completion);
    }
}
