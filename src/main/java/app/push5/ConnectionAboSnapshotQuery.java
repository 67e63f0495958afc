/*
 * Reads connection subscriptions and their push events in a single database transaction and
 * returns one ConnectionAboWithEvents per row of the prepared query. call passes over the cursor
 * twice: the first pass gathers each distinct id as a key with an empty list for the DAO's
 * loadPushEventsByAboId, and the second decodes the columns into a ConnectionPushAbo and attaches
 * the list found under that row's id. The DAO provides the database and the loader, and the query
 * is released only in finalize.
 */
package app.push5;

import push.PushAboDao_Impl;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import app.journey2.ConnectionConverter;
import app.connection.request.TripRequest;
import app.journey2.Connection;
import androidx.collection.ArrayMap;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.PushEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * All database work happens in call, so building this object runs no query.
 */
public class ConnectionAboSnapshotQuery implements Callable<List<ConnectionAboWithEvents>> {
    /**
     * Source of the database used for the transaction and the cursor, and of the loader for events
     * by abo id.
     */
    public final PushAboDao_Impl dao;
    /**
     * Reused on every call and released only when this object is finalized.
     */
    public final RoomSQLiteQuery query;

    public ConnectionAboSnapshotQuery(PushAboDao_Impl dao,RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public List<ConnectionAboWithEvents> call() {
        // begin transaction
        this.dao.database.beginTransaction();
        try {
            // Opening the cursor after beginTransaction keeps the row read and the event load
            // inside one transaction.
            final Cursor cursor = DBUtil.query(this.dao.database, query, true, null);
            try {
                // Indexes are resolved once by name; Room's getColumnIndex yields -1 for a column
                // the result does not contain.
                final int id = CursorUtil.getColumnIndex(cursor, "id");
                final int checksum = CursorUtil.getColumnIndex(cursor, "checksum");
                final int checksumAnyDay = CursorUtil.getColumnIndex(cursor, "checksumAnyDay");
                final int isNavigationAbo = CursorUtil.getColumnIndex(cursor, "isNavigationAbo");
                final int connection = CursorUtil.getColumnIndex(cursor, "connection");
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
                // One entry per distinct id: a result with ids "x", "y", "x" makes two keys, and
                // both "x" rows later share one list.
                final ArrayMap<String, ArrayList<PushEvent>> _collectionPushEvents = new ArrayMap<>();
                // First pass reads only the id column to build the keys before any event is
                // loaded.
                while (cursor.moveToNext()) {
                    final String _key = cursor.getString(id);
                    if (_collectionPushEvents.get(_key) == null) {
                        _collectionPushEvents.put(_key, new ArrayList<>());
                    }
                }
                // Resets to before row 0 so the second loop visits every row again.
                cursor.moveToPosition(-1);
                // Called once for all ids, between the two passes, with the map still holding
                // empty lists; the second pass reads each list back by id.
                this.dao.loadPushEventsByAboId(_collectionPushEvents);
                // One entry is added per row, so the row count is the final size.
                final List<ConnectionAboWithEvents> _result = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    final ConnectionPushAbo _item;
                    // Only a row whose every mapped column is NULL maps to a null item; any single
                    // non-null column is enough to build the subscription.
                    if (!(
                            cursor.isNull(id)
                                    && cursor.isNull(checksum)
                                    && cursor.isNull(checksumAnyDay)
                                    && cursor.isNull(isNavigationAbo)
                                    && cursor.isNull(connection)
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
                        final Connection _tmpConnection;
                        _tmpConnection = ConnectionConverter.connectionFromString(cursor.getString(connection));
                        final TripRequest _tmpReqParams;
                        _tmpReqParams = ConnectionConverter.connectionRequestParamsFromString(cursor.getString(reqParams));
                        // The constructor needs the decoded connection and request parameters, so
                        // those two columns are read before all others.
                        _item = new ConnectionPushAbo(_tmpConnection,_tmpReqParams);
                        _item.setId(cursor.getString(id));
                        _item.setChecksum(cursor.getString(checksum));
                        _item.setChecksumAnyDay(cursor.getString(checksumAnyDay));
                        final int _tmp;
                        _tmp = cursor.getInt(isNavigationAbo);
                        // Non-zero means true, so a stored 1 sets the navigation flag and 0 clears
                        // it.
                        _item.setNavigationAbo(_tmp != 0);
                        _item.setStatus(AboConverters.statusFromString(cursor.getString(status)));
                        _item.setSelectedWeekdays(AboConverters.weekdaysFromString(cursor.getString(selectedWeekdays)));
                        final String _tmpPartDescription;
                        _tmpPartDescription = cursor.getString(partDescription);
                        _item.setPartDescription(_tmpPartDescription);
                        _item.setMonitorFlags(AboConverters.stringListFromString(cursor.getString(monitorFlags)));
                        final Long _tmp_1;
                        // A NULL end date reaches the converter as null rather than as a number
                        // read by getLong.
                        if (cursor.isNull(endDate)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = cursor.getLong(endDate);
                        }
                        _item.setEndDate(ConnectionConverter.myCalendarFromTimestamp(_tmp_1));
                        _item.setSubscribedChannelIds(AboConverters.stringListFromString(cursor.getString(subscribedChannelIds)));
                        final boolean _tmpNoSound;
                        final int _tmp_2;
                        _tmp_2 = cursor.getInt(noSound);
                        // Same integer-to-boolean rule: 0 is false, any other value is true.
                        _tmpNoSound = _tmp_2 != 0;
                        _item.setNoSound(_tmpNoSound);
                        final Long _tmp_3;
                        // The pause limit is nullable like the end date, so NULL is kept as null
                        // before conversion.
                        if (cursor.isNull(pauseLimit)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = cursor.getLong(pauseLimit);
                        }
                        _item.setPauseLimit(ConnectionConverter.myCalendarFromTimestamp(_tmp_3));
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
                    // Uses the same id column as the first pass, so the lookup finds the list
                    // created for that id.
                    final ArrayList<PushEvent> _tmpPushEventsCollection = _collectionPushEvents.get(cursor.getString(id));
                    // Never hands a null list to the wrapper; a missing entry becomes a new empty
                    // list.
                    _result.add(new ConnectionAboWithEvents(_item, _tmpPushEventsCollection != null ? _tmpPushEventsCollection : new ArrayList<>()));
                }
                // mark the transaction successful
                this.dao.database.setTransactionSuccessful();
                // Return follows setTransactionSuccessful, so an exception anywhere before it
                // leaves the transaction unmarked and endTransaction discards it.
                return _result;
            } finally {
                // Runs before the outer finally, so the cursor is closed before the transaction
                // ends even when mapping throws.
                cursor.close();
            }
        } finally {
            // end transaction
            this.dao.database.endTransaction();
        }
    }

    /**
     * The query stays usable for repeated calls until this object is collected.
     */
    @Override
    public void finalize() {
        // release the query
        query.release();
    }
}
