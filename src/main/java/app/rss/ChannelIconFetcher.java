/*
 * Takes downloaded icon bytes as a one-argument callback and launches a FetchChannelIconCoroutine
 * for them in the global scope on the IO dispatcher. The callback returns Unit at once, and the
 * database write happens later on that dispatcher.
 */
package app.rss;

import de.talnolor.data.rss.RssChannel;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public final class ChannelIconFetcher extends Lambda<Unit> implements Function1<Object, Unit> {
    public final RssChannel channel;
    public final RssRepository repository;

    @Override
    public Unit invoke(Object obj) {
        // The argument must be a byte array or null; any other type throws ClassCastException
        // here.
        byte[] icon = (byte[]) obj;
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new FetchChannelIconCoroutine(this, icon, null));
        return Unit.INSTANCE;
    }

    public ChannelIconFetcher(RssRepository rssRepository, RssChannel rssChannel) {
        super(1);
        this.repository = rssRepository;
        this.channel = rssChannel;
    }
}
