/*
 * Declares the SQL that Room runs for the RSS store: push lookups on channels, reading one channel
 * with its items either once or as a flow, deleting channels and items whose ids are not in a kept
 * list, and per-channel event updates. Inserts replace rows that clash with an existing key.
 */
package app.rss;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import app.journey2.DateTime;

import de.talnolor.data.rss.RssChannel;
import de.talnolor.data.rss.RssItem;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

/**
 * Room access to the `channel`, `item` and `event` tables of the RSS database. Implemented by
 * RssDaoImpl.
 */
@Dao
public interface RssDao {

    /**
     * COUNT(*) > 0 turns the count into a boolean, and a pushId that is null or empty does not
     * count as a push channel.
     */
    @Query("SELECT COUNT(*) > 0 FROM channel WHERE pushId IS NOT NULL AND LENGTH(pushId) > 0")
    boolean hasPushChannels();

    /**
     * A null pushId matches no row, since = NULL is never true in SQL.
     */
    @Query("SELECT COUNT(*) > 0 FROM channel WHERE pushId = :pushId")
    boolean hasChannelWithPushId(String pushId);

    /**
     * Room returns null when no channel has this push id; if several do, LIMIT 1 picks one of
     * them.
     */
    @Query("SELECT id FROM channel WHERE pushId = :pushId LIMIT 1")
    String getChannelIdByPushId(String pushId);

    @Query("SELECT visitDate FROM event WHERE id = :eventId LIMIT 1")
    DateTime getEventVisitDate(String eventId);

    @Transaction
    @Query("SELECT * FROM channel WHERE id = :channelId LIMIT 1")
    ChannelWithItems getChannelWithItems(String channelId);

    /**
     * The flow emits again whenever the tables it reads change.
     */
    @Transaction
    @Query("SELECT * FROM channel WHERE id = :channelId LIMIT 1")
    Flow<ChannelWithItems> getChannelWithItemsFlow(String channelId);

    @Query("DELETE FROM channel WHERE id NOT IN (:ids)")
    void deleteChannelsByNotIn(List<String> ids);

    @Query("DELETE FROM item WHERE channelId NOT IN (:ids)")
    void deleteItemsByChannelNotIn(List<String> ids);

    @Query("UPDATE channel SET pushId = :pushId WHERE id = :channelId")
    void updateChannelPushId(String channelId, String pushId);

    @Query("DELETE FROM event WHERE channelId = :channelId")
    void deleteEventsByChannel(String channelId);

    /**
     * Every event of the channel gets the same visit date.
     */
    @Query("UPDATE event SET visitDate = :visitDate WHERE channelId = :channelId")
    void updateVisitDate(String channelId, long visitDate);

    /**
     * REPLACE removes the row with the clashing key and inserts the new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(RssChannel channel);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(RssItem... items);

    /**
     * Stores stored and fresh items of a channel in one go; a later item replaces an earlier one
     * with the same id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertMergedItems(RssItem... items);
}
