package app.core;

import android.app.Application;

import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;

import app.rss.ChannelContent;
import app.rss.RssChannelEventLoader;
import app.rss.RssDaoImpl;
import app.rss.RssRepository;

import java.util.List;

/**
 * The RSS channels with a push subscription, each with its items and received push events, for
 * the message history.
 */
public final class RssFeedLoader {
    public final Application application;

    /**
     * Follows the event, item and channel tables.
     */
    public final LiveData<List<ChannelContent>> items;

    public RssFeedLoader(Application application) {
        this.application = application;
        RssDaoImpl dao = (RssDaoImpl) RssRepository.instance.dao;
        RoomSQLiteQuery eventQuery = RoomSQLiteQuery.acquire("SELECT * FROM channel WHERE pushId IS NOT NULL AND LENGTH(pushId) > 0", 0);
        items = FlowLiveDataConversions.asLiveData(CoroutinesRoom.createFlow(dao.db, true, new String[]{"event", "item", "channel"},
                new RssChannelEventLoader(dao, eventQuery)));
    }
}
