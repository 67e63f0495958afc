package app.rss;

import androidx.room.Embedded;
import androidx.room.Relation;

import de.talnolor.data.rss.RssChannel;
import de.talnolor.data.rss.RssItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel together with its items, as Room reads it: the channel row embedded and the items
 * related by channelId.
 */
public final class ChannelWithItems {

    @Embedded
    public RssChannel channel;

    @Relation(parentColumn = "id", entityColumn = "channelId")
    public List<RssItem> items;

    public ChannelWithItems(RssChannel channel, List<RssItem> items) {
        this.channel = channel;
        this.items = items;
    }

    /**
     * A freshly fetched channel starts without items; the feed handler fills them in.
     */
    public ChannelWithItems(RssChannel channel) {
        this(channel, new ArrayList<RssItem>());
    }

    /**
     * The number of items not read yet.
     */
    public final int getUnreadCount() {
        int count = 0;
        for (RssItem item : items) {
            if (item.getReadDate() == null) {
                count++;
            }
        }
        return count;
    }

    /**
     * Takes over the stored settings of [other]'s channel, see RssChannel.merge.
     */
    public final void mergeFrom(ChannelWithItems other) {
        this.channel.merge(other.channel);
    }
}
