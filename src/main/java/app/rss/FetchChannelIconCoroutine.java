/*
 * Holds the coroutine body that ChannelIconFetcher launches, carrying the fetcher and the icon
 * bytes. When it runs, it hands ChannelIconWriter to CoroutineUtils.runLocking together with the
 * repository's lock. The body makes no suspending calls, so the entire write happens in its first
 * step.
 */
package app.rss;

import kotlin.jvm.internal.Intrinsics;
import concurrency.CoroutineUtils;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.ResultKt;

@DebugMetadata(c = "de.talnolor.data.rss.RssRepository$fetchChannelIcon$1$1", f = "RssRepository.kt", l = {}, m = "invokeSuspend")
public final class FetchChannelIconCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final byte[] icon;
    public final ChannelIconFetcher fetcher;

    public FetchChannelIconCoroutine(ChannelIconFetcher fetcher, byte[] icon, Continuation continuation) {
        super(2, continuation);
        this.fetcher = fetcher;
        this.icon = icon;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // If the coroutine was resumed with a failure result, this rethrows that failure before
        // any write.
        ResultKt.throwOnFailure(obj);
        CoroutineUtils.runLocking(this.fetcher.repository.lock, new ChannelIconWriter(this));
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FetchChannelIconCoroutine) (Object) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        Intrinsics.checkNotNullParameter(continuation, "completion");
        // Builds a fresh instance with the same fetcher and icon, tied to the given completion, so
        // each start has its own continuation state.
        FetchChannelIconCoroutine coroutine = new FetchChannelIconCoroutine(this.fetcher, this.icon, continuation);
        return (Continuation<Unit>) (Continuation) coroutine;
    }
}
