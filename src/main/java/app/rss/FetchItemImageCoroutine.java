/*
 * Holds the coroutine body that ItemImageFetcher launches, carrying the fetcher and the image
 * bytes. When it runs, it hands ItemImageWriter to CoroutineUtils.runLocking together with the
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

@DebugMetadata(c = "de.talnolor.data.rss.RssRepository$fetchRssItemImage$1$1", f = "RssRepository.kt", l = {}, m = "invokeSuspend")
public final class FetchItemImageCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final byte[] image;
    public final ItemImageFetcher fetcher;

    public FetchItemImageCoroutine(ItemImageFetcher fetcher, byte[] image, Continuation continuation) {
        super(2, continuation);
        this.fetcher = fetcher;
        this.image = image;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // If the coroutine was resumed with a failure result, this rethrows that failure before
        // the image is written.
        ResultKt.throwOnFailure(obj);
        CoroutineUtils.runLocking(this.fetcher.repository.lock, new ItemImageWriter(this));
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FetchItemImageCoroutine) (Object) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        Intrinsics.checkNotNullParameter(continuation, "completion");
        ItemImageFetcher fetcher = this.fetcher;
        // Builds a fresh instance with the same fetcher and image, tied to the given completion,
        // so each start has its own continuation state.
        FetchItemImageCoroutine coroutine = new FetchItemImageCoroutine(fetcher, this.image, continuation);
        return (Continuation<Unit>) (Continuation) coroutine;
    }
}
