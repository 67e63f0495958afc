package app.rss;

import androidx.room.ColumnInfo;
import androidx.room.Embedded;

import de.talnolor.data.rss.RssChannel;

/**
 * A channel row together with the number of its items not read yet (column unreadItemsCount).
 */
public final class ChannelWithUnread {

    @Embedded
    public final RssChannel channel;

    @ColumnInfo(name = "unreadItemsCount")
    public final int unreadCount;

    public ChannelWithUnread(RssChannel channel, int unreadCount) {
        this.channel = channel;
        this.unreadCount = unreadCount;
    }
}
