/*
 * A suspend lambda that records a tracking event for adding or deleting a news alarm subscription,
 * then calls RssPushHelper.subscribePush for the feed view's channel. invoke builds a fresh
 * instance and runs its body directly, and create builds one for the coroutine machinery. Both
 * copy the feed view and the subscribed flag.
 */
package app.news2;

import de.talnolor.tracking.Webbug;
import de.talnolor.ui.news.view.NewsFeedView;

import app.rss.RssPushHelper;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(
        f = "NewsFeedView.kt",
        l = {},
        m = "invokeSuspend",
        c = "de.talnolor.ui.news.view.NewsFeedView$subscribeToRss$2"
)
public final class SubscribeToRssCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean $subscribed;
    public final NewsFeedView feedView;

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows any failure carried in the incoming result before doing any work.
        ResultKt.throwOnFailure(result);
        Webbug.trackEvent(this.$subscribed ? "subscription-added" : "subscription-deleted", new Webbug.Parameter("type", "newsalarm"));
        // The third argument is true in both cases; $subscribed only selects the event name.
        return RssPushHelper.subscribePush(this.feedView.channel, this.feedView.getContext(), true);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new SubscribeToRssCoroutine(this.feedView, this.$subscribed, completion);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        Continuation continuation = (Continuation) completion;
        // Passing Unit.INSTANCE as the result signals no earlier failure, so throwOnFailure lets
        // the body run.
        return new SubscribeToRssCoroutine(this.feedView, this.$subscribed, continuation).invokeSuspend(Unit.INSTANCE);
    }

    public SubscribeToRssCoroutine(NewsFeedView feedView, boolean subscribed, Continuation completion) {
        super(2, completion);
        this.feedView = feedView;
        this.$subscribed = subscribed;
    }
}
