/*
 * Suspend lambda that asks the shared RssRepository to mark its single RSS item as read, by
 * launching an ItemsReadMarker in the repository's scope. create copies the item into a fresh
 * instance bound to the given continuation. invoke builds that instance and runs it at once with
 * Unit, ignoring its first argument.
 */
package app.news;

import de.talnolor.data.rss.RssItem;

import app.rss.ItemsReadMarker;
import app.rss.RssRepository;

import concurrency.CoroutineUtils;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "de.talnolor.ui.news.screen.NewsFeedItemScreen$Companion$setItemVisited$1", f = "NewsFeedItemScreen.kt", l = {}, m = "invokeSuspend")
public final class ItemVisitedCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RssItem item;

    public ItemVisitedCoroutine(RssItem rssItem, Continuation continuation) {
        super(2, continuation);
        item = rssItem;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation) new ItemVisitedCoroutine(item, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ItemVisitedCoroutine) (Object) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows any failure result passed in by the coroutine machinery before any work is
        // done.
        ResultKt.throwOnFailure(obj);
        RssRepository repository = RssRepository.instance;
        RssItem[] items = {item};
        // The item goes to the repository as a one-element array; this method has no suspension
        // point and returns Unit right after launching.
        CoroutineUtils.launch(repository.scope, new ItemsReadMarker(repository, items));
        return Unit.INSTANCE;
    }
}
