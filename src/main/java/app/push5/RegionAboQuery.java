/*
 * Loads region subscriptions together with their push events from one prepared query inside a
 * single database transaction. The first pass over the cursor registers each distinct id as a key
 * with an empty list, the DAO's loadPushEventsByAboId is called with that map, and the second pass
 * builds a RegionPushAbo from the numeric region id and the shared subscription columns. Each row
 * yields one RegionAboWithEvents carrying the list found under its id, and finalize releases the
 * query.
 */
package app.push5;

import push.PushAboDao_Impl;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import app.journey2.ConnectionConverter;
import androidx.collection.ArrayMap;
import de.talnolor.data.PushEvent;
import de.talnolor.data.RegionPushAbo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The read runs only in call, which opens a fresh transaction and cursor each time.
 */
public class RegionAboQuery implements Callable<List<RegionAboWithEvents>> {
    /**
     * Provides the database for the transaction and query, and the loader called between the two
     * passes.
     */
    public final PushAboDao_Impl dao;
    /**
     * Reused by every call; its release is left to finalize.
     */
    public final RoomSQLiteQuery query;

    public RegionAboQuery(PushAboDao_Impl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public List<RegionAboWithEvents> call() {
        // begin transaction
        this.dao.database.beginTransaction();
        try {
            // Opened after beginTransaction, so the region rows and their events are read in one
            // transaction.
            final Cursor cursor = DBUtil.query(this.dao.database, query, true, null);
            try {
                // Column indexes come from Room's getColumnIndex, which returns -1 for a column
                // absent from the result, and are reused in both passes.
                final int id = CursorUtil.getColumnIndex(cursor, "id");
                final int regionName = CursorUtil.getColumnIndex(cursor, "regionName");
                final int regionId = CursorUtil.getColumnIndex(cursor, "regionId");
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
                // Rows with the same id share one key and so one event list.
                final ArrayMap<String, ArrayList<PushEvent>> _collectionPushEvents = new ArrayMap<>();
                while (cursor.moveToNext()) {
                    final String _key = cursor.getString(id);
                    if (_collectionPushEvents.get(_key) == null) {
                        _collectionPushEvents.put(_key, new ArrayList<>());
                    }
                }
                // Rewinding is required so the second loop starts again at the first row instead
                // of past the end.
                cursor.moveToPosition(-1);
                // Each row reads its list back by id after this call, so this call determines the
                // events each wrapper carries.
                this.dao.loadPushEventsByAboId(_collectionPushEvents);
                // Every row adds exactly one wrapper, so the row count is the final size.
                final List<RegionAboWithEvents> _result = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    final RegionPushAbo _item;
                    // The item is null only when every mapped column, regionId included, is NULL;
                    // any non-null column builds a RegionPushAbo.
                    if (!(
                        cursor.isNull(id)
                        && cursor.isNull(regionName)
                        && cursor.isNull(regionId)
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
                        final int _tmpRegionId;
                        _tmpRegionId = cursor.getInt(regionId);
                        // The region id is read as an int and given to the constructor; the name
                        // and the shared settings follow through setters.
                        _item = new RegionPushAbo(_tmpRegionId);
                        _item.setId(cursor.getString(id));
                        final String _tmpRegionName;
                        _tmpRegionName = cursor.getString(regionName);
                        // The region name is copied as stored, with no conversion.
                        _item.setRegionName(_tmpRegionName);
                        _item.setStatus(AboConverters.statusFromString(cursor.getString(status)));
                        _item.setSelectedWeekdays(AboConverters.weekdaysFromString(cursor.getString(selectedWeekdays)));
                        final String _tmpPartDescription;
                        _tmpPartDescription = cursor.getString(partDescription);
                        _item.setPartDescription(_tmpPartDescription);
                        _item.setMonitorFlags(AboConverters.stringListFromString(cursor.getString(monitorFlags)));
                        final Long _tmp;
                        // A NULL end date is kept as null for the calendar converter rather than
                        // read through getLong.
                        if (cursor.isNull(endDate)) {
                            _tmp = null;
                        } else {
                            _tmp = cursor.getLong(endDate);
                        }
                        _item.setEndDate(ConnectionConverter.myCalendarFromTimestamp(_tmp));
                        _item.setSubscribedChannelIds(AboConverters.stringListFromString(cursor.getString(subscribedChannelIds)));
                        final boolean _tmpNoSound;
                        final int _tmp_1;
                        _tmp_1 = cursor.getInt(noSound);
                        // Integer flag: 0 gives false, 1 or any other non-zero value gives true.
                        _tmpNoSound = _tmp_1 != 0;
                        _item.setNoSound(_tmpNoSound);
                        final Long _tmp_2;
                        // The pause limit keeps NULL as null before conversion, like the end date.
                        if (cursor.isNull(pauseLimit)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = cursor.getLong(pauseLimit);
                        }
                        _item.setPauseLimit(ConnectionConverter.myCalendarFromTimestamp(_tmp_2));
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
                    // The row's id selects its list, the same key the first pass created.
                    final ArrayList<PushEvent> _tmpPushEventsCollection = _collectionPushEvents.get(cursor.getString(id));
                    // A missed lookup becomes a new empty list, so no wrapper gets a null list.
                    _result.add(new RegionAboWithEvents(_item, _tmpPushEventsCollection != null ? _tmpPushEventsCollection : new ArrayList<PushEvent>()));
                }
                // mark the transaction successful
                this.dao.database.setTransactionSuccessful();
                // Only reached once every row is mapped; an exception before it skips the success
                // mark above and endTransaction rolls back.
                return _result;
            } finally {
                // The cursor is closed here before the outer finally ends the transaction.
                cursor.close();
            }
        } finally {
            // end transaction
            this.dao.database.endTransaction();
        }
    }

    /**
     * Release is tied to finalization, so the query can serve several calls before it is returned.
     */
    @Override
    public void finalize() {
        // release the query
        query.release();
    }
}
