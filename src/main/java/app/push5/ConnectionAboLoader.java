/*
 * Loads a single connection subscription row together with its push events, as a Callable that
 * does all its reading inside one database transaction. call() first walks every row of the query
 * and collects the distinct ids into a map. It passes that map to the repository's
 * loadPushEventsByAboId, then rewinds and builds a ConnectionPushAbo from the first row only. That
 * abo is paired with the event list stored under the row's id. The loader owns its Room query and
 * releases it in finalize, so the query must stay valid for as long as call() may run.
 */
package app.push5;

import push.PushAboDao_Impl;

import static androidx.room.util.CursorUtil.getColumnIndexOrThrow;
import static androidx.room.util.DBUtil.query;

import android.database.Cursor;

import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.PushEvent;
import app.journey2.Connection;
import app.journey2.ConnectionConverter;
import androidx.collection.ArrayMap;
import app.connection.request.TripRequest;
import androidx.room.RoomSQLiteQuery;
import java.util.ArrayList;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class ConnectionAboLoader implements Callable<ConnectionAboWithEvents> {
    /**
     * DAO whose database field supplies the transaction and the cursor, and which is given the id
     * map so it can load events into it.
     */
    public final PushAboDao_Impl repository;
    /**
     * Prepared Room query with its arguments bound; its result must contain every column named in
     * call(), or getColumnIndexOrThrow throws before any row is read.
     */
    public final RoomSQLiteQuery query;

    /**
     * Only stores both references; the query is not executed until call() runs.
     */
    public ConnectionAboLoader(PushAboDao_Impl dao, RoomSQLiteQuery query) {
        this.repository = dao;
        this.query = query;
    }

    /**
     * Returns the query to Room's shared pool when the loader is garbage collected, so no other
     * code should go on using this query object once the loader is unreachable.
     */
    @Override
    public void finalize() {
        query.release();
    }

    /**
     * Returns null when the query yields no rows. Otherwise it returns the first row's abo, which
     * is null for an all-null row, with its event list. Any exception, including a missing column,
     * skips setTransactionSuccessful, and endTransaction in the outer finally then closes the
     * transaction without marking it successful.
     */
    @Override
    public ConnectionAboWithEvents call() {
        // The transaction is opened before querying, so both the cursor read and
        // loadPushEventsByAboId run inside it.
        repository.database.beginTransaction();
        try {
            // The true argument is Room's maybeCopy flag, and null means no cancellation signal;
            // the cursor is closed in the inner finally before the transaction ends.
            final Cursor cursor = query(repository.database, query, true, null);
            try {
                // Column positions are resolved once by name, so the reads below do not depend on
                // the column order of the query.
                final int idIndex = getColumnIndexOrThrow(cursor, "id");
                final int checksumIndex = getColumnIndexOrThrow(cursor, "checksum");
                final int checksumAnyDayIndex = getColumnIndexOrThrow(cursor, "checksumAnyDay");
                final int isNavigationAboIndex = getColumnIndexOrThrow(cursor, "isNavigationAbo");
                final int connectionIndex = getColumnIndexOrThrow(cursor, "connection");
                final int reqParamsIndex = getColumnIndexOrThrow(cursor, "reqParams");
                final int statusIndex = getColumnIndexOrThrow(cursor, "status");
                final int selectedWeekdaysIndex = getColumnIndexOrThrow(cursor, "selectedWeekdays");
                final int partDescriptionIndex = getColumnIndexOrThrow(cursor, "partDescription");
                final int monitorFlagsIndex = getColumnIndexOrThrow(cursor, "monitorFlags");
                final int endDateIndex = getColumnIndexOrThrow(cursor, "endDate");
                final int subscribedChannelIdsIndex = getColumnIndexOrThrow(cursor, "subscribedChannelIds");
                final int noSoundIndex = getColumnIndexOrThrow(cursor, "noSound");
                final int pauseLimitIndex = getColumnIndexOrThrow(cursor, "pauseLimit");
                final int notifyDepartureWithoutRTMinIndex = getColumnIndexOrThrow(cursor, "notifyDepartureWithoutRTMin");
                final int notifyLeadTimeIndex = getColumnIndexOrThrow(cursor, "notifyLeadTime");
                final int notifyInitialDelayIndex = getColumnIndexOrThrow(cursor, "notifyInitialDelay");
                // Keys are abo ids; each value starts as an empty list and is the list later
                // attached to the result.
                final ArrayMap<String, ArrayList<PushEvent>> pushEventsArrayMap
                        = new ArrayMap<>();
                // Collect all abo ids first so their push events can be loaded in one pass
                while (cursor.moveToNext()) {
                    final String key;
                    key = cursor.getString(idIndex);
                    // A duplicate id reuses the existing entry: rows with ids a, b, a leave two
                    // keys, a and b, each with one empty list.
                    ArrayList<PushEvent> item = pushEventsArrayMap.get(key);
                    if (item == null) {
                        item = new ArrayList<>();
                        pushEventsArrayMap.put(key, item);
                    }
                }
                // Moves the cursor back before the first row, because the id pass left it past the
                // last one.
                cursor.moveToPosition(-1);
                // Runs after every id is in the map and before any abo is built, so the list read
                // back for the result reflects whatever this call adds to it.
                repository.loadPushEventsByAboId(pushEventsArrayMap);
                final ConnectionAboWithEvents result;
                // Only the first row becomes the result; further rows only contributed ids to the
                // map. An empty cursor makes call() return null.
                if (cursor.moveToFirst()) {
                    ConnectionPushAbo connectionAbo;
                    // A row with only null columns yields no abo
                    if (!cursor.isNull(idIndex)
                            || !cursor.isNull(checksumIndex)
                            || !cursor.isNull(checksumAnyDayIndex)
                            || !cursor.isNull(isNavigationAboIndex)
                            || !cursor.isNull(connectionIndex)
                            || !cursor.isNull(reqParamsIndex)
                            || !cursor.isNull(statusIndex)
                            || !cursor.isNull(selectedWeekdaysIndex)
                            || !cursor.isNull(partDescriptionIndex)
                            || !cursor.isNull(monitorFlagsIndex)
                            || !cursor.isNull(endDateIndex)
                            || !cursor.isNull(subscribedChannelIdsIndex)
                            || !cursor.isNull(noSoundIndex)
                            || !cursor.isNull(pauseLimitIndex)
                            || !cursor.isNull(notifyDepartureWithoutRTMinIndex)
                            || !cursor.isNull(notifyLeadTimeIndex)
                            || !cursor.isNull(notifyInitialDelayIndex)) {
                        // An abo is built as soon as any one of the 17 columns is non-null, so a
                        // row with a null id can still produce one. The connection and request
                        // params are decoded first because the constructor takes them.
                        final Connection connection;
                        connection = ConnectionConverter.connectionFromString(cursor
                                .getString(connectionIndex));
                        final TripRequest connectionRequestParams;
                        connectionRequestParams = ConnectionConverter
                                .connectionRequestParamsFromString(cursor.getString(reqParamsIndex));
                        connectionAbo = new ConnectionPushAbo(connection, connectionRequestParams);
                        final String tmpId;
                        tmpId = cursor.getString(idIndex);
                        connectionAbo.setId(tmpId);
                        final String tmpChecksum;
                        tmpChecksum = cursor.getString(checksumIndex);
                        connectionAbo.setChecksum(tmpChecksum);
                        final String tmpChecksumAnyDay;
                        tmpChecksumAnyDay = cursor.getString(checksumAnyDayIndex);
                        connectionAbo.setChecksumAnyDay(tmpChecksumAnyDay);
                        final boolean tmpIsNavigationAbo;
                        // Stored integers become booleans by a non-zero test: 1 or 5 gives true, 0
                        // gives false.
                        tmpIsNavigationAbo = cursor.getInt(isNavigationAboIndex) != 0;
                        connectionAbo.setNavigationAbo(tmpIsNavigationAbo);
                        // Status, weekdays and the monitor-flag and channel lists are stored as
                        // strings and decoded through AboConverters.
                        connectionAbo.setStatus(AboConverters.statusFromString(cursor.getString(statusIndex)));
                        connectionAbo.setSelectedWeekdays(AboConverters.weekdaysFromString(cursor
                                .getString(selectedWeekdaysIndex)));
                        final String tmpPartDescription;
                        tmpPartDescription = cursor.getString(partDescriptionIndex);
                        connectionAbo.setPartDescription(tmpPartDescription);
                        connectionAbo.setMonitorFlags(AboConverters.stringListFromString(cursor
                                .getString(monitorFlagsIndex)));
                        // endDate is nullable, so NULL is checked first and passed on as null,
                        // keeping it distinct from a stored 0 before it is converted to a
                        // calendar.
                        final Long _tmp;
                        if (cursor.isNull(endDateIndex)) {
                            _tmp = null;
                        } else {
                            _tmp = cursor.getLong(endDateIndex);
                        }
                        connectionAbo.setEndDate(ConnectionConverter.myCalendarFromTimestamp(_tmp));
                        connectionAbo.setSubscribedChannelIds(AboConverters.stringListFromString(cursor
                                .getString(subscribedChannelIdsIndex)));
                        final boolean tmpNoSound;
                        tmpNoSound = cursor.getInt(noSoundIndex) != 0;
                        connectionAbo.setNoSound(tmpNoSound);
                        final Long _tmp_1;
                        if (cursor.isNull(pauseLimitIndex)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = cursor.getLong(pauseLimitIndex);
                        }
                        connectionAbo.setPauseLimit(ConnectionConverter.myCalendarFromTimestamp(_tmp_1));
                        // The three notify values are read with getInt and no null check, unlike
                        // endDate and pauseLimit.
                        final int tmpNotifyDepartureWithoutRTMin;
                        tmpNotifyDepartureWithoutRTMin = cursor
                                .getInt(notifyDepartureWithoutRTMinIndex);
                        connectionAbo.setNotifyDepartureWithoutRTMin(
                                tmpNotifyDepartureWithoutRTMin);
                        final int tmpNotifyLeadTime;
                        tmpNotifyLeadTime = cursor.getInt(notifyLeadTimeIndex);
                        connectionAbo.setNotifyLeadTime(tmpNotifyLeadTime);
                        final int tmpNotifyInitialDelay;
                        tmpNotifyInitialDelay = cursor.getInt(notifyInitialDelayIndex);
                        connectionAbo.setNotifyInitialDelay(tmpNotifyInitialDelay);
                    } else {
                        connectionAbo = null;
                    }
                    ArrayList<PushEvent> tmpPushEventsCollection;
                    final String _tmpKey;
                    // The event list is looked up by the same id string that keyed the map in the
                    // first pass.
                    _tmpKey = cursor.getString(idIndex);
                    tmpPushEventsCollection = pushEventsArrayMap.get(_tmpKey);
                    // Falls back to a fresh empty list, so the result never carries a null list,
                    // for example when the id is not in the map.
                    if (tmpPushEventsCollection == null) {
                        tmpPushEventsCollection = new ArrayList<>();
                    }
                    result = new ConnectionAboWithEvents(connectionAbo, tmpPushEventsCollection);
                } else {
                    result = null;
                }
                // Reached only if every step above succeeded; it marks the transaction successful
                // before the outer finally ends it.
                repository.database.setTransactionSuccessful();
                return result;
            } finally {
                // This finally runs before the outer one, so the cursor is closed before
                // endTransaction.
                cursor.close();
            }
        } finally {
            repository.database.endTransaction();
        }
    }
}
