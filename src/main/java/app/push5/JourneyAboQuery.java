/*
 * Reads journey subscriptions and their push events through one prepared query inside a single
 * database transaction. call walks the cursor once to collect every distinct id as a key with an
 * empty list, passes that map to the DAO's loadPushEventsByAboId, then rewinds and builds a
 * JourneyPushAbo per row. Besides the stored journey, each row carries departure and arrival
 * locations and times, which are decoded through ConnectionConverter. Every row yields one
 * JourneyAboWithEvents, and the query is released only in finalize.
 */
package app.push5;

import push.PushAboDao_Impl;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import app.journey2.ConnectionConverter;
import androidx.collection.ArrayMap;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.PushEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The query runs only when call is invoked; each call opens its own transaction and cursor.
 */
public class JourneyAboQuery implements Callable<List<JourneyAboWithEvents>> {
    /**
     * Source of the database for the transaction and query, and of the loader that fills the event
     * lists.
     */
    public final PushAboDao_Impl dao;
    /**
     * Run by every call and released only by finalize.
     */
    public final RoomSQLiteQuery query;

    public JourneyAboQuery(PushAboDao_Impl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public List<JourneyAboWithEvents> call() {
        // begin transaction
        this.dao.database.beginTransaction();
        try {
            // Opened inside the transaction so the journey rows and the events loaded later share
            // that transaction.
            final Cursor cursor = DBUtil.query(this.dao.database, query, true, null);
            try {
                // Each index is found once by column name; Room's getColumnIndex returns -1 when
                // the result has no such column.
                final int id = CursorUtil.getColumnIndex(cursor, "id");
                final int journeyDepartureLocation = CursorUtil.getColumnIndex(cursor, "journeyDepartureLocation");
                final int journeyArrivalLocation = CursorUtil.getColumnIndex(cursor, "journeyArrivalLocation");
                final int journeyDepartureTime = CursorUtil.getColumnIndex(cursor, "journeyDepartureTime");
                final int journeyArrivalTime = CursorUtil.getColumnIndex(cursor, "journeyArrivalTime");
                final int journey = CursorUtil.getColumnIndex(cursor, "journey");
                final int status = CursorUtil.getColumnIndex(cursor, "status");
                final int selectedWeekdays = CursorUtil.getColumnIndex(cursor, "selectedWeekdays");
                final int partDescription = CursorUtil.getColumnIndex(cursor, "partDescription");
                final int monitorFlags = CursorUtil.getColumnIndex(cursor, "monitorFlags");
                final int endDate = CursorUtil.getColumnIndex(cursor, "endDate");
                final int subscribedChannelIds = CursorUtil.getColumnIndex(cursor, "subscribedChannelIds");
                final int noSound = CursorUtil.getColumnIndex(cursor, "noSound");
                final int pauseLimit = CursorUtil.getColumnIndex(cursor, "pauseLimit");
                final int notifyDepartureWithoutRTMin = CursorUtil.getColumnIndex(cursor, "notifyDepartureWithoutRTMin");
                final int notifyLeadTime = CursorUtil.getColumnIndex(cursor, "notifyLeadTime");
                final int notifyInitialDelay = CursorUtil.getColumnIndex(cursor, "notifyInitialDelay");
                // Map from abo id to event list; a result with ids "j1", "j2", "j1" makes two
                // keys, and both "j1" rows share one list.
                final ArrayMap<String, ArrayList<PushEvent>> _collectionPushEvents = new ArrayMap<>();
                while (cursor.moveToNext()) {
                    final String _key = cursor.getString(id);
                    if (_collectionPushEvents.get(_key) == null) {
                        _collectionPushEvents.put(_key, new ArrayList<>());
                    }
                }
                // Moves back before the first row so the second loop sees every row; skipping this
                // would produce an empty result.
                cursor.moveToPosition(-1);
                // Receives the map with empty lists once, between the passes; each row then reads
                // its list back by id.
                this.dao.loadPushEventsByAboId(_collectionPushEvents);
                // One wrapper per row, so the capacity equals the row count.
                final List<JourneyAboWithEvents> _result = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    final JourneyPushAbo _item;
                    // A null item results only when all mapped columns, the journey fields
                    // included, are NULL; any non-null column leads to a JourneyPushAbo.
                    if (!(
                            cursor.isNull(id)
                                    && cursor.isNull(journeyDepartureLocation)
                                    && cursor.isNull(journeyArrivalLocation)
                                    && cursor.isNull(journeyDepartureTime)
                                    && cursor.isNull(journeyArrivalTime)
                                    && cursor.isNull(journey)
                                    && cursor.isNull(status)
                                    && cursor.isNull(selectedWeekdays)
                                    && cursor.isNull(partDescription)
                                    && cursor.isNull(monitorFlags)
                                    && cursor.isNull(endDate)
                                    && cursor.isNull(subscribedChannelIds)
                                    && cursor.isNull(noSound)
                                    && cursor.isNull(pauseLimit)
                                    && cursor.isNull(notifyDepartureWithoutRTMin)
                                    && cursor.isNull(notifyLeadTime)
                                    && cursor.isNull(notifyInitialDelay)
                    )) {
                        final Journey _tmpJourney;
                        _tmpJourney = ConnectionConverter.journeyFromString(cursor.getString(journey));
                        // The decoded journey is the constructor argument; locations, times and
                        // the shared subscription settings are applied afterwards through setters.
                        _item = new JourneyPushAbo(_tmpJourney);
                        _item.setId(cursor.getString(id));
                        // Departure and arrival locations are stored as strings and decoded with
                        // the same converter method.
                        _item.setJourneyDepartureLocation(ConnectionConverter.locationFromString(cursor.getString(journeyDepartureLocation)));
                        _item.setJourneyArrivalLocation(ConnectionConverter.locationFromString(cursor.getString(journeyArrivalLocation)));
                        final Long _tmp;
                        // Departure time is read as a nullable Long, so a NULL column reaches the
                        // calendar converter as null rather than a value from getLong.
                        if (cursor.isNull(journeyDepartureTime)) {
                            _tmp = null;
                        } else {
                            _tmp = cursor.getLong(journeyDepartureTime);
                        }
                        _item.setJourneyDepartureTime(ConnectionConverter.myCalendarFromTimestamp(_tmp));
                        final Long _tmp_1;
                        // Arrival time follows the same NULL rule as departure time.
                        if (cursor.isNull(journeyArrivalTime)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = cursor.getLong(journeyArrivalTime);
                        }
                        _item.setJourneyArrivalTime(ConnectionConverter.myCalendarFromTimestamp(_tmp_1));
                        _item.setStatus(AboConverters.statusFromString(cursor.getString(status)));
                        _item.setSelectedWeekdays(AboConverters.weekdaysFromString(cursor.getString(selectedWeekdays)));
                        final String _tmpPartDescription;
                        _tmpPartDescription = cursor.getString(partDescription);
                        _item.setPartDescription(_tmpPartDescription);
                        _item.setMonitorFlags(AboConverters.stringListFromString(cursor.getString(monitorFlags)));
                        // The end date is also nullable and converted to a calendar in the same
                        // way.
                        final Long _tmp_2;
                        if (cursor.isNull(endDate)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = cursor.getLong(endDate);
                        }
                        _item.setEndDate(ConnectionConverter.myCalendarFromTimestamp(_tmp_2));
                        _item.setSubscribedChannelIds(AboConverters.stringListFromString(cursor.getString(subscribedChannelIds)));
                        final boolean _tmpNoSound;
                        final int _tmp_3;
                        _tmp_3 = cursor.getInt(noSound);
                        // Integer flag: 0 is false and any non-zero value is true.
                        _tmpNoSound = _tmp_3 != 0;
                        _item.setNoSound(_tmpNoSound);
                        final Long _tmp_4;
                        // A NULL pause limit is passed on as null before calendar conversion.
                        if (cursor.isNull(pauseLimit)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = cursor.getLong(pauseLimit);
                        }
                        _item.setPauseLimit(ConnectionConverter.myCalendarFromTimestamp(_tmp_4));
                        final int _tmpNotifyDepartureWithoutRTMin;
                        _tmpNotifyDepartureWithoutRTMin = cursor.getInt(notifyDepartureWithoutRTMin);
                        _item.setNotifyDepartureWithoutRTMin(_tmpNotifyDepartureWithoutRTMin);
                        final int _tmpNotifyLeadTime;
                        _tmpNotifyLeadTime = cursor.getInt(notifyLeadTime);
                        _item.setNotifyLeadTime(_tmpNotifyLeadTime);
                        final int _tmpNotifyInitialDelay;
                        _tmpNotifyInitialDelay = cursor.getInt(notifyInitialDelay);
                        _item.setNotifyInitialDelay(_tmpNotifyInitialDelay);
                    } else {
                        _item = null;
                    }
                    // The lookup uses the row's id, the same column the first pass used as key, so
                    // it finds the list made for that id.
                    final ArrayList<PushEvent> _tmpPushEventsCollection = _collectionPushEvents.get(cursor.getString(id));
                    // Falls back to a fresh empty list so every wrapper has a non-null event list.
                    _result.add(new JourneyAboWithEvents(_item, _tmpPushEventsCollection != null ? _tmpPushEventsCollection : new ArrayList<>()));
                }
                // mark the transaction successful
                this.dao.database.setTransactionSuccessful();
                // Returned only after all rows mapped; an exception earlier skips the success mark
                // above, and endTransaction then rolls back.
                return _result;
            } finally {
                // Closes the cursor on both the normal and the exception path before the
                // transaction is ended.
                cursor.close();
            }
        } finally {
            // end transaction
            this.dao.database.endTransaction();
        }
    }

    /**
     * The query is released when this object is collected, so it stays valid for repeated calls
     * until then.
     */
    @Override
    public void finalize() {
        // release the query
        query.release();
    }
}
