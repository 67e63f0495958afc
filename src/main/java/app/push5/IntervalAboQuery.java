/*
 * Loads interval subscriptions and their push events from one prepared query, all inside a single
 * database transaction. The cursor is walked once to register each distinct id as a key with an
 * empty list, the DAO's loadPushEventsByAboId receives that map, and a second walk builds an
 * IntervalPushAbo per row and pairs it with the list under its id. The DAO owns the database and
 * the loader, and the query is released in finalize.
 */
package app.push5;

import push.PushAboDao_Impl;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import app.connection.request.TripRequest;
import app.journey2.ConnectionConverter;
import androidx.collection.ArrayMap;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.PushEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Running the read is deferred to call; each call has its own transaction and cursor.
 */
public class IntervalAboQuery implements Callable<List<IntervalAboWithEvents>> {
    /**
     * Provides the database for the transaction and query, and the event loader used between the
     * two passes.
     */
    public final PushAboDao_Impl dao;
    /**
     * Shared by every call and released only when this object is finalized.
     */
    public final RoomSQLiteQuery query;

    public IntervalAboQuery(PushAboDao_Impl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public List<IntervalAboWithEvents> call() {
        // begin transaction
        this.dao.database.beginTransaction();
        try {
            // Opened after beginTransaction so the abo rows and their events come from the same
            // transaction.
            final Cursor cursor = DBUtil.query(this.dao.database, query, true, null);
            try {
                // Room's getColumnIndex returns -1 for a column the result lacks; these indexes
                // serve both passes.
                final int id = CursorUtil.getColumnIndex(cursor, "id");
                final int reqParams = CursorUtil.getColumnIndex(cursor, "reqParams");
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
                // Duplicate ids collapse to one key, so rows repeating an id share one event list.
                final ArrayMap<String, ArrayList<PushEvent>> _collectionPushEvents = new ArrayMap<>();
                while (cursor.moveToNext()) {
                    final String _key = cursor.getString(id);
                    if (_collectionPushEvents.get(_key) == null) {
                        _collectionPushEvents.put(_key, new ArrayList<>());
                    }
                }
                // Without this rewind the second loop would find no rows and return an empty list.
                cursor.moveToPosition(-1);
                // The lists are read back by id right after this call, so its effect on them
                // decides each row's events.
                this.dao.loadPushEventsByAboId(_collectionPushEvents);
                // Sized to the row count because each row, all-null or not, adds exactly one
                // wrapper.
                final List<IntervalAboWithEvents> _result = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    final IntervalPushAbo _item;
                    // Only rows with every mapped column NULL give a null item; a row with any
                    // non-null column builds an IntervalPushAbo.
                    if (!(
                        cursor.isNull(id)
                        && cursor.isNull(reqParams)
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
                        final TripRequest _tmpReqParams;
                        _tmpReqParams = ConnectionConverter.connectionRequestParamsFromString(cursor.getString(reqParams));
                        // The request parameters are the only constructor argument; every other
                        // column is applied through setters.
                        _item = new IntervalPushAbo(_tmpReqParams);
                        _item.setId(cursor.getString(id));
                        _item.setStatus(AboConverters.statusFromString(cursor.getString(status)));
                        _item.setSelectedWeekdays(AboConverters.weekdaysFromString(cursor.getString(selectedWeekdays)));
                        final String _tmpPartDescription;
                        _tmpPartDescription = cursor.getString(partDescription);
                        _item.setPartDescription(_tmpPartDescription);
                        _item.setMonitorFlags(AboConverters.stringListFromString(cursor.getString(monitorFlags)));
                        final Long _tmp;
                        // Reading endDate as a nullable Long passes null for a NULL column instead
                        // of a value from getLong.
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
                        // Integer flag: 0 maps to false, 1 or any other non-zero value to true.
                        _tmpNoSound = _tmp_1 != 0;
                        _item.setNoSound(_tmpNoSound);
                        final Long _tmp_2;
                        // The pause limit, like the end date, stays null when the column is NULL.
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
                    // The row's id picks its list from the map, including for an all-null row.
                    final ArrayList<PushEvent> _tmpPushEventsCollection = _collectionPushEvents.get(cursor.getString(id));
                    // A missed lookup falls back to a new empty list, so no wrapper holds a null
                    // list.
                    _result.add(new IntervalAboWithEvents(_item, _tmpPushEventsCollection != null ? _tmpPushEventsCollection : new ArrayList<PushEvent>()));
                }
                // mark the transaction successful
                this.dao.database.setTransactionSuccessful();
                // Reached only if every row mapped without an exception; otherwise the success
                // mark above is skipped and endTransaction rolls back.
                return _result;
            } finally {
                // The inner finally closes the cursor before the outer one ends the transaction.
                cursor.close();
            }
        } finally {
            // end transaction
            this.dao.database.endTransaction();
        }
    }

    /**
     * The query is released at finalization, not after call, so call may run again before then.
     */
    @Override
    public void finalize() {
        // release the query
        query.release();
    }
}
