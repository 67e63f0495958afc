/*
 * Takes downloaded image bytes for one item as a callback and launches a FetchItemImageCoroutine
 * for them in the global scope on the IO dispatcher. The callback returns Unit immediately.
 */
package app.rss;

import de.talnolor.data.rss.RssItem;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public final class ItemImageFetcher extends Lambda<Unit> implements Function1<Object, Unit> {
    public final RssItem item;
    public final RssRepository repository;

    @Override
    public Unit invoke(Object obj) {
        // The argument must be a byte array or null; anything else throws ClassCastException.
        byte[] image = (byte[]) obj;
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new FetchItemImageCoroutine(this, image, null));
        return Unit.INSTANCE;
    }

    public ItemImageFetcher(RssRepository rssRepository, RssItem rssItem) {
        super(1);
        this.item = rssItem;
        this.repository = rssRepository;
    }
}
