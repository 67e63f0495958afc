package de.talnolor.ui.notification.adapter;

import android.content.Context;

import androidx.room.RoomSQLiteQuery;

import java.util.List;

import app.rss.ChannelContent;
import app.rss.RssChannelEventLoader;
import app.rss.RssDaoImpl;
import app.rss.RssRepository;

/**
 * Reads, at the time of the call, the RSS channels with a push subscription, each with its items
 * and received push events; the same rows RssFeedLoader follows for the message history. Like
 * every Room access, it must not run on the main thread.
 */
public class RssFeedRepository {

    private final Context context;

    public RssFeedRepository(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    public List<ChannelContent> getFeeds() {
        RssDaoImpl dao = (RssDaoImpl) RssRepository.instance.dao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM channel WHERE pushId IS NOT NULL AND LENGTH(pushId) > 0", 0);
        return (List<ChannelContent>) new RssChannelEventLoader(dao, query).call();
    }
}
