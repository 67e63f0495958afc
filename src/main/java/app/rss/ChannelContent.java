package app.rss;

import androidx.room.Embedded;
import androidx.room.Relation;

import de.talnolor.data.rss.RssEvent;

import java.util.List;

/**
 * A channel with its items (feed) and the push events received for it.
 */
public final class ChannelContent {

    @Embedded
    public final ChannelWithItems feed;

    @Relation(parentColumn = "id", entityColumn = "channelId")
    public final List<RssEvent> events;

    public ChannelContent(ChannelWithItems feed, List<RssEvent> events) {
        this.feed = feed;
        this.events = events;
    }
}
