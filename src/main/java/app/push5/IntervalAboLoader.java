/*
 * Loads one interval subscription with its push events inside a single database transaction.
 * call() collects every row's id into a map and passes the map to loadPushEventsByAboId. It then
 * rewinds and builds an IntervalPushAbo from the first row only, attaching the list held under
 * that row's id. The loader owns its Room query and returns it to Room's pool in finalize.
 */
package app.push5;

import push.PushAboDao_Impl;

import static androidx.room.util.CursorUtil.getColumnIndexOrThrow;
import static androidx.room.util.DBUtil.query;

import android.database.Cursor;

import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.PushEvent;
import app.journey2.ConnectionConverter;
import androidx.collection.ArrayMap;
import app.connection.request.TripRequest;
import androidx.room.RoomSQLiteQuery;
import java.util.ArrayList;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class IntervalAboLoader implements Callable<IntervalAboWithEvents> {
    /**
     * DAO that supplies the database for the transaction and cursor, and that receives the id map
     * for event loading.
     */
    public final PushAboDao_Impl repository;
    /**
     * Bound Room query whose result must contain every column named in call(); otherwise
     * getColumnIndexOrThrow throws.
     */
    public final RoomSQLiteQuery query;

    /**
     * Keeps both references; nothing is queried until call().
     */
    public IntervalAboLoader(PushAboDao_Impl dao, RoomSQLiteQuery query) {
        this.repository = dao;
        this.query = query;
    }

    /**
     * Runs on garbage collection and releases the query back to Room's pool, after which the query
     * must not be reused.
     */
    @Override
    public void finalize() {
        query.release();
    }

    /**
     * Returns null for an empty result. If anything throws, setTransactionSuccessful is skipped
     * and endTransaction ends the transaction without marking it successful.
     */
    @Override
    public IntervalAboWithEvents call() {
        repository.database.beginTransaction();
        try {
            // Room's query helper with maybeCopy set to true and no cancellation signal.
            final Cursor cursor = query(repository.database, query, true, null);
            try {
                // Thirteen columns are resolved by name once; a missing one throws before any row
                // is read, and both finally blocks still run.
                final int idIndex = getColumnIndexOrThrow(cursor, "id");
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
                final ArrayMap<String, ArrayList<PushEvent>> pushEventsArrayMap
                        = new ArrayMap<>();
                // Collect all abo ids first so their push events can be loaded in one pass
                while (cursor.moveToNext()) {
                    final String key;
                    // With ids x, y, x the map ends with two keys, each holding one empty list.
                    key = cursor.getString(idIndex);

                    ArrayList<PushEvent> item = pushEventsArrayMap.get(key);
                    if (item == null) {
                        item = new ArrayList<>();
                        pushEventsArrayMap.put(key, item);
                    }
                }
                // Rewinds after the id pass so the rows can be read again.
                cursor.moveToPosition(-1);
                // Must run after the id pass and before the result is built, since the result
                // takes its list from this same map.
                repository.loadPushEventsByAboId(pushEventsArrayMap);
                final IntervalAboWithEvents result;
                // Only the first row is turned into an abo; later rows only add ids. No rows means
                // a null result.
                if (cursor.moveToFirst()) {
                    IntervalPushAbo intervalAbo;
                    // A row with only null columns yields no abo
                    if (!cursor.isNull(idIndex)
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
                        // An abo is built if any of the 13 columns is non-null. The request params
                        // are decoded first because IntervalPushAbo's constructor needs them.
                        final TripRequest intervalRequestParams;
                        intervalRequestParams = ConnectionConverter
                                .connectionRequestParamsFromString(cursor.getString(reqParamsIndex));
                        intervalAbo = new IntervalPushAbo(intervalRequestParams);
                        final String tmpId;
                        tmpId = cursor.getString(idIndex);
                        intervalAbo.setId(tmpId);
                        intervalAbo.setStatus(AboConverters.statusFromString(cursor.getString(statusIndex)));
                        intervalAbo.setSelectedWeekdays(AboConverters.weekdaysFromString(cursor
                                .getString(selectedWeekdaysIndex)));
                        final String tmpPartDescription;
                        tmpPartDescription = cursor.getString(partDescriptionIndex);
                        intervalAbo.setPartDescription(tmpPartDescription);
                        intervalAbo.setMonitorFlags(AboConverters.stringListFromString(cursor
                                .getString(monitorFlagsIndex)));
                        // A NULL endDate stays null rather than reaching the converter as 0;
                        // pauseLimit below is handled the same way.
                        final Long _tmp;
                        if (cursor.isNull(endDateIndex)) {
                            _tmp = null;
                        } else {
                            _tmp = cursor.getLong(endDateIndex);
                        }
                        intervalAbo.setEndDate(ConnectionConverter.myCalendarFromTimestamp(_tmp));
                        intervalAbo.setSubscribedChannelIds(AboConverters.stringListFromString(cursor
                                .getString(subscribedChannelIdsIndex)));
                        final boolean tmpNoSound;
                        // Any non-zero integer becomes true, and 0 becomes false.
                        tmpNoSound = cursor.getInt(noSoundIndex) != 0;
                        intervalAbo.setNoSound(tmpNoSound);
                        final Long _tmp_1;
                        if (cursor.isNull(pauseLimitIndex)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = cursor.getLong(pauseLimitIndex);
                        }
                        intervalAbo.setPauseLimit(ConnectionConverter.myCalendarFromTimestamp(_tmp_1));
                        final int tmpNotifyDepartureWithoutRTMin;
                        tmpNotifyDepartureWithoutRTMin = cursor
                                .getInt(notifyDepartureWithoutRTMinIndex);
                        intervalAbo.setNotifyDepartureWithoutRTMin(tmpNotifyDepartureWithoutRTMin);
                        final int tmpNotifyLeadTime;
                        tmpNotifyLeadTime = cursor.getInt(notifyLeadTimeIndex);
                        intervalAbo.setNotifyLeadTime(tmpNotifyLeadTime);
                        final int tmpNotifyInitialDelay;
                        tmpNotifyInitialDelay = cursor.getInt(notifyInitialDelayIndex);
                        intervalAbo.setNotifyInitialDelay(tmpNotifyInitialDelay);
                    } else {
                        intervalAbo = null;
                    }
                    // The list is looked up by the first row's id, the same string used as a key
                    // during the id pass.
                    final ArrayList<PushEvent> tmpPushEventsCollection;
                    final String _tmpKey;
                    _tmpKey = cursor.getString(idIndex);
                    tmpPushEventsCollection = pushEventsArrayMap.get(_tmpKey);
                    // A missing list is replaced by a new empty one, so the result always holds a
                    // non-null list.
                    if (tmpPushEventsCollection == null) {
                        final ArrayList<PushEvent> _tmpInnerList = new ArrayList<>();
                        result = new IntervalAboWithEvents(intervalAbo, _tmpInnerList);
                    } else {
                        result = new IntervalAboWithEvents(intervalAbo, tmpPushEventsCollection);
                    }
                } else {
                    result = null;
                }
                // Only reached without an exception; it marks the transaction successful just
                // before the outer finally ends it.
                repository.database.setTransactionSuccessful();
                return result;
            } finally {
                // The cursor is closed here, before the outer finally ends the transaction.
                cursor.close();
            }
        } finally {
            repository.database.endTransaction();
        }
    }
}
