package app.rss;

import de.talnolor.data.rss.RssItem;
import functions.Callback1;
import platformcfg.Unit;
import runtime.LambdaBase;
import scheduler.CoroutineScopes;
import scheduler.Dispatchers;
import support.ListUtils;

/**
 * Callback that receives downloaded image bytes and moves the database write onto a background
 * coroutine.
 */
public final class ItemImageFetcher extends LambdaBase implements Callback1 {
    public final RssItem item;
    public final RssRepository repository;

    @Override
    public Object invoke(Object obj) {
        byte[] image = (byte[]) obj;
        // Runs in the global scope on the background dispatcher. The image may be null.
        ListUtils.launch(CoroutineScopes.GLOBAL, Dispatchers.BACKGROUND, 0, new FetchItemImageCoroutine(this, image, null), 2, null);
        return Unit.INSTANCE;
    }

    public ItemImageFetcher(RssRepository rssRepository, RssItem rssItem) {
        super(1);
        this.item = rssItem;
        this.repository = rssRepository;
    }
}
