/*
 * The coroutine body run by the list view model's fetch: it refreshes the view model's AboSource
 * and finishes with Unit. create makes a new instance for each start, and invoke builds one and
 * runs its body at once.
 */
package notification.push;

@kotlin.coroutines.jvm.internal.DebugMetadata(
        c = "de.talnolor.ui.notification.viewmodel.PushSubscriptionListViewModel$update$2",
        f = "PushSubscriptionListViewModel.kt",
        l = {},
        m = "invokeSuspend"
)
public final class UpdateCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final PushSubscriptionListViewModel viewModel;

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure.
        kotlin.ResultKt.throwOnFailure(result);
        // Nothing after this suspends, so the body finishes in this one call on the caller's
        // dispatcher, which is IO when started from fetch.
        viewModel.aboSource.refresh();
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((UpdateCoroutine) (Object) create(scope, (kotlin.coroutines.Continuation)completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    public UpdateCoroutine(PushSubscriptionListViewModel viewModel, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.viewModel = viewModel;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object value, kotlin.coroutines.Continuation<?> completion) {
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new UpdateCoroutine(viewModel, completion);
    }
}
