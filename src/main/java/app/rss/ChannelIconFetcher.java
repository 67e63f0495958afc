package app.rss;

import de.talnolor.data.rss.RssChannel;
import functions.Callback1;
import platformcfg.Unit;
import runtime.LambdaBase;
import scheduler.CoroutineScopes;
import scheduler.Dispatchers;
import support.ListUtils;

/**
 * Callback that receives the downloaded icon bytes and moves the database write onto a background
 * coroutine.
 */
public final class ChannelIconFetcher extends LambdaBase implements Callback1 {
    public final RssChannel channel;
    public final RssRepository repository;

    @Override
    public Object invoke(Object obj) {
        byte[] icon = (byte[]) obj;
        // Runs in the global scope on the background dispatcher. The icon may be null.
        ListUtils.launch(CoroutineScopes.GLOBAL, Dispatchers.BACKGROUND, 0, new FetchChannelIconCoroutine(this, icon, null), 2, null);
        return Unit.INSTANCE;
    }

    public ChannelIconFetcher(RssRepository rssRepository, RssChannel rssChannel) {
        super(1);
        this.repository = rssRepository;
        this.channel = rssChannel;
    }
}
