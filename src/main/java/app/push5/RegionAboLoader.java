/*
 * Loads one region subscription and its push events inside a single database transaction. call()
 * collects every row's id into a map, passes it to loadPushEventsByAboId, rewinds, and builds a
 * RegionPushAbo from the first row only. That abo is paired with the event list held under its id.
 * The loader owns its Room query and releases it in finalize.
 */
package app.push5;

import push.PushAboDao_Impl;

import static androidx.room.util.CursorUtil.getColumnIndexOrThrow;
import static androidx.room.util.DBUtil.query;

import android.database.Cursor;

import de.talnolor.data.PushEvent;
import de.talnolor.data.RegionPushAbo;
import app.journey2.ConnectionConverter;
import androidx.collection.ArrayMap;
import androidx.room.RoomSQLiteQuery;
import java.util.ArrayList;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class RegionAboLoader implements Callable<RegionAboWithEvents> {
    /**
     * DAO whose database is used for the transaction and cursor, and which receives the id map for
     * event loading.
     */
    public final PushAboDao_Impl repository;
    /**
     * Bound Room query whose result must contain all 14 columns read in call().
     */
    public final RoomSQLiteQuery query;

    /**
     * Keeps references only; the query runs when call() is invoked.
     */
    public RegionAboLoader(PushAboDao_Impl dao, RoomSQLiteQuery query) {
        this.repository = dao;
        this.query = query;
    }

    /**
     * Releases the query to Room's pool on garbage collection; the query object must not be used
     * after that.
     */
    @Override
    public void finalize() {
        query.release();
    }

    /**
     * Returns null for an empty result. If a column is missing or a decode throws,
     * setTransactionSuccessful is skipped and the transaction ends without being marked
     * successful.
     */
    @Override
    public RegionAboWithEvents call() {
        repository.database.beginTransaction();
        try {
            // maybeCopy is true and no cancellation signal is given; the cursor is closed in the
            // inner finally.
            final Cursor cursor = query(repository.database, query, true, null);
            try {
                // Columns are resolved by name once, so their order in the query does not matter.
                final int idIndex = getColumnIndexOrThrow(cursor, "id");
                final int regionNameIndex = getColumnIndexOrThrow(cursor, "regionName");
                final int regionIdIndex = getColumnIndexOrThrow(cursor, "regionId");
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
                // Per-id event lists, each created empty during the id pass.
                final ArrayMap<String, ArrayList<PushEvent>> pushEventsArrayMap
                        = new ArrayMap<>();
                // Collect all abo ids first so their push events can be loaded in one pass
                while (cursor.moveToNext()) {
                    final String key;
                    key = cursor.getString(idIndex);

                    // Repeated ids share one entry: ids r, s, r give two keys, each with an empty
                    // list.
                    ArrayList<PushEvent> item = pushEventsArrayMap.get(key);
                    if (item == null) {
                        item = new ArrayList<>();
                        pushEventsArrayMap.put(key, item);
                    }
                }
                // Returns the cursor to before the first row after the id loop.
                cursor.moveToPosition(-1);
                // Runs with all ids collected and before the abo is built; the result later takes
                // its list from this map.
                repository.loadPushEventsByAboId(pushEventsArrayMap);
                final RegionAboWithEvents result;
                // Only the first row becomes an abo; other rows only contributed ids. No rows
                // gives a null result.
                if (cursor.moveToFirst()) {
                    RegionPushAbo regionAbo;
                    // A row with only null columns yields no abo
                    if (!cursor.isNull(idIndex)
                            || !cursor.isNull(regionNameIndex)
                            || !cursor.isNull(regionIdIndex)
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
                        // Built if any of the 14 columns is non-null. The region id is read as an
                        // int because RegionPushAbo's constructor takes it.
                        final int regionId;
                        regionId = cursor.getInt(regionIdIndex);
                        regionAbo = new RegionPushAbo(regionId);
                        final String tmpId;
                        tmpId = cursor.getString(idIndex);
                        regionAbo.setId(tmpId);
                        // The region name is a plain string column and is set without conversion.
                        final String tmpRegionName;
                        tmpRegionName = cursor.getString(regionNameIndex);
                        regionAbo.setRegionName(tmpRegionName);
                        regionAbo.setStatus(AboConverters.statusFromString(cursor.getString(statusIndex)));
                        regionAbo.setSelectedWeekdays(AboConverters.weekdaysFromString(cursor
                                .getString(selectedWeekdaysIndex)));
                        final String tmpPartDescription;
                        tmpPartDescription = cursor.getString(partDescriptionIndex);
                        regionAbo.setPartDescription(tmpPartDescription);
                        regionAbo.setMonitorFlags(AboConverters.stringListFromString(cursor
                                .getString(monitorFlagsIndex)));
                        // A NULL endDate is passed on as null so it is not confused with a stored
                        // 0.
                        final Long _tmp;
                        if (cursor.isNull(endDateIndex)) {
                            _tmp = null;
                        } else {
                            _tmp = cursor.getLong(endDateIndex);
                        }
                        regionAbo.setEndDate(ConnectionConverter.myCalendarFromTimestamp(_tmp));
                        regionAbo.setSubscribedChannelIds(AboConverters.stringListFromString(cursor
                                .getString(subscribedChannelIdsIndex)));
                        final boolean tmpNoSound;
                        // Non-zero means true: 1 gives true, 0 gives false.
                        tmpNoSound = cursor.getInt(noSoundIndex) != 0;
                        regionAbo.setNoSound(tmpNoSound);
                        // pauseLimit gets the same NULL check as endDate before conversion.
                        final Long _tmp_1;
                        if (cursor.isNull(pauseLimitIndex)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = cursor.getLong(pauseLimitIndex);
                        }
                        regionAbo.setPauseLimit(ConnectionConverter.myCalendarFromTimestamp(_tmp_1));
                        // The notify values are read with getInt and no NULL check.
                        final int tmpNotifyDepartureWithoutRTMin;
                        tmpNotifyDepartureWithoutRTMin = cursor
                                .getInt(notifyDepartureWithoutRTMinIndex);
                        regionAbo.setNotifyDepartureWithoutRTMin(tmpNotifyDepartureWithoutRTMin);
                        final int tmpNotifyLeadTime;
                        tmpNotifyLeadTime = cursor.getInt(notifyLeadTimeIndex);
                        regionAbo.setNotifyLeadTime(tmpNotifyLeadTime);
                        final int tmpNotifyInitialDelay;
                        tmpNotifyInitialDelay = cursor.getInt(notifyInitialDelayIndex);
                        regionAbo.setNotifyInitialDelay(tmpNotifyInitialDelay);
                    } else {
                        regionAbo = null;
                    }
                    final ArrayList<PushEvent> tmpPushEventsCollection;
                    final String _tmpKey;
                    // Uses the first row's id to fetch its list from the map filled during the id
                    // pass.
                    _tmpKey = cursor.getString(idIndex);
                    tmpPushEventsCollection = pushEventsArrayMap.get(_tmpKey);
                    // Substitutes an empty list when none is stored, so the result always has a
                    // list.
                    if (tmpPushEventsCollection == null) {
                        final ArrayList<PushEvent> _tmpInnerList = new ArrayList<>();
                        result = new RegionAboWithEvents(regionAbo, _tmpInnerList);
                    } else {
                        result = new RegionAboWithEvents(regionAbo, tmpPushEventsCollection);
                    }
                } else {
                    result = null;
                }
                // Reached only if no step threw; it marks the transaction successful before
                // endTransaction.
                repository.database.setTransactionSuccessful();
                return result;
            } finally {
                // The inner finally closes the cursor before the outer finally ends the
                // transaction.
                cursor.close();
            }
        } finally {
            // Ends the transaction on every path; it commits only if setTransactionSuccessful was
            // reached.
            repository.database.endTransaction();
        }
    }
}
