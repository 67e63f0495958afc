/*
 * Reconciles a freshly loaded channel with its stored copy. It reads the stored channel and its
 * items by id and merges the stored data into the new object. It then writes the combined item
 * list and saves the channel. When no stored copy exists, nothing is written.
 */
package app.rss;

import kotlin.collections.CollectionsKt;
import de.talnolor.data.rss.RssChannel;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class ChannelRefresher extends Lambda implements Function0 {
    public final RssRepository repository;
    public final ChannelWithItems channelWithItems;
    public final RssChannel channel;

    @Override
    public Object invoke() {
        RssDao rssDao = this.repository.dao;
        String id = this.channel.getId();
        RssDaoImpl rssDaoImpl = (RssDaoImpl) rssDao;
        ChannelWithItems stored = rssDaoImpl.getChannelWithItems(id);
        if (stored == null) {
            return Unit.INSTANCE;
        }
        this.channelWithItems.mergeFrom(stored);
        // plus puts the stored items first and the new items after them, and it does not drop
        // duplicates.
        RssRepository.insertItems(this.repository, CollectionsKt.plus(stored.items, this.channelWithItems.items));
        RssRepository.saveChannel(this.repository, this.channelWithItems);
        return Unit.INSTANCE;
    }

    public ChannelRefresher(ChannelWithItems channelWithItems, RssRepository rssRepository, RssChannel rssChannel) {
        super(0);
        this.channelWithItems = channelWithItems;
        this.repository = rssRepository;
        this.channel = rssChannel;
    }
}
