/*
 * Loads one journey subscription and its push events within a database transaction. call() gathers
 * the ids of all rows into a map, hands the map to loadPushEventsByAboId, then rewinds. Only the
 * first row is turned into a JourneyPushAbo, which is paired with that id's list from the map.
 * Stored text and timestamps are decoded through ConnectionConverter and AboConverters, and
 * nullable timestamps are checked for NULL before conversion. The Room query is owned by the
 * loader and released in finalize.
 */
package app.push5;

import push.PushAboDao_Impl;

import static androidx.room.util.CursorUtil.getColumnIndexOrThrow;
import static androidx.room.util.DBUtil.query;

import android.database.Cursor;

import de.talnolor.data.Journey;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.PushEvent;
import app.journey2.ConnectionConverter;
import androidx.collection.ArrayMap;
import androidx.room.RoomSQLiteQuery;
import java.util.ArrayList;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class JourneyAboLoader implements Callable<JourneyAboWithEvents> {
    /**
     * DAO providing the database for the transaction and cursor, and receiving the id map in
     * loadPushEventsByAboId.
     */
    public final PushAboDao_Impl repository;
    /**
     * Bound Room query; its result must expose all 17 columns read in call(), or
     * getColumnIndexOrThrow throws.
     */
    public final RoomSQLiteQuery query;

    /**
     * Stores the DAO and query; execution waits until call().
     */
    public JourneyAboLoader(PushAboDao_Impl dao, RoomSQLiteQuery query) {
        this.repository = dao;
        this.query = query;
    }

    /**
     * Releases the query to Room's pool when the loader is collected, so the query object must not
     * outlive the loader in other code.
     */
    @Override
    public void finalize() {
        query.release();
    }

    /**
     * Returns null when no row matches. Otherwise it returns the first row's abo, null for an
     * all-null row, with its event list. An exception anywhere leaves the transaction unmarked,
     * because setTransactionSuccessful is never reached.
     */
    @Override
    public JourneyAboWithEvents call() {
        // Begins the transaction before the query, so the row read and the event loading both
        // happen inside it.
        repository.database.beginTransaction();
        try {
            // maybeCopy is true and no cancellation signal is passed; the inner finally closes
            // this cursor.
            final Cursor cursor = query(repository.database, query, true, null);
            try {
                // Indices are looked up by column name once and reused for the single row read
                // below.
                final int idIndex = getColumnIndexOrThrow(cursor, "id");
                final int journeyDepartureLocationIndex = getColumnIndexOrThrow(cursor, "journeyDepartureLocation");
                final int journeyArrivalLocationIndex = getColumnIndexOrThrow(cursor, "journeyArrivalLocation");
                final int journeyDepartureTimeIndex = getColumnIndexOrThrow(cursor, "journeyDepartureTime");
                final int journeyArrivalTimeIndex = getColumnIndexOrThrow(cursor, "journeyArrivalTime");
                final int journeyIndex = getColumnIndexOrThrow(cursor, "journey");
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
                // Maps each abo id to its event list; every list starts empty.
                final ArrayMap<String, ArrayList<PushEvent>> pushEventsArrayMap
                        = new ArrayMap<>();
                // Collect all abo ids first so their push events can be loaded in one pass
                while (cursor.moveToNext()) {
                    final String key;
                    key = cursor.getString(idIndex);

                    // Only the first occurrence of an id adds an entry: ids p, q, p give two keys.
                    ArrayList<PushEvent> item = pushEventsArrayMap.get(key);
                    if (item == null) {
                        item = new ArrayList<>();
                        pushEventsArrayMap.put(key, item);
                    }
                }
                // Puts the cursor back before the first row, since the id loop ended past the last
                // one.
                cursor.moveToPosition(-1);
                // Called with every id in place and before the abo is built, so the list taken
                // from the map afterwards reflects what this call adds.
                repository.loadPushEventsByAboId(pushEventsArrayMap);
                final JourneyAboWithEvents result;
                // The abo comes from the first row alone; other rows only added ids. An empty
                // cursor yields a null result.
                if (cursor.moveToFirst()) {
                    JourneyPushAbo journeyAbo;
                    // A row with only null columns yields no abo
                    if (!cursor.isNull(idIndex)
                            || !cursor.isNull(journeyDepartureLocationIndex)
                            || !cursor.isNull(journeyArrivalLocationIndex)
                            || !cursor.isNull(journeyDepartureTimeIndex)
                            || !cursor.isNull(journeyArrivalTimeIndex)
                            || !cursor.isNull(journeyIndex)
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
                        // Any one non-null column among the 17 is enough to build an abo. The
                        // journey string is decoded first because JourneyPushAbo's constructor
                        // takes the journey.
                        final Journey journey;
                        journey = ConnectionConverter.journeyFromString(cursor
                                .getString(journeyIndex));
                        journeyAbo = new JourneyPushAbo(journey);
                        final String tmpId;
                        tmpId = cursor.getString(idIndex);
                        journeyAbo.setId(tmpId);
                        // Departure and arrival locations are stored as strings and decoded
                        // separately from the journey itself.
                        journeyAbo.setJourneyDepartureLocation(ConnectionConverter
                                .locationFromString(cursor.getString(journeyDepartureLocationIndex)));
                        journeyAbo.setJourneyArrivalLocation(ConnectionConverter
                                .locationFromString(cursor.getString(journeyArrivalLocationIndex)));
                        // The departure time is checked for NULL so that null, not 0, is handed to
                        // myCalendarFromTimestamp.
                        final Long _tmp;
                        if (cursor.isNull(journeyDepartureTimeIndex)) {
                            _tmp = null;
                        } else {
                            _tmp = cursor.getLong(journeyDepartureTimeIndex);
                        }
                        journeyAbo.setJourneyDepartureTime(
                                ConnectionConverter.myCalendarFromTimestamp(_tmp));
                        // The arrival time follows the same NULL-to-null rule as the departure
                        // time.
                        final Long _tmp_1;
                        if (cursor.isNull(journeyArrivalTimeIndex)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = cursor.getLong(journeyArrivalTimeIndex);
                        }
                        journeyAbo.setJourneyArrivalTime(ConnectionConverter
                                .myCalendarFromTimestamp(_tmp_1));
                        // Status, weekdays, monitor flags and channel ids are decoded from their
                        // string forms by AboConverters.
                        journeyAbo.setStatus(AboConverters.statusFromString(cursor.getString(statusIndex)));
                        journeyAbo.setSelectedWeekdays(AboConverters.weekdaysFromString(cursor
                                .getString(selectedWeekdaysIndex)));
                        final String tmpPartDescription;
                        tmpPartDescription = cursor.getString(partDescriptionIndex);
                        journeyAbo.setPartDescription(tmpPartDescription);
                        journeyAbo.setMonitorFlags(AboConverters.stringListFromString(cursor
                                .getString(monitorFlagsIndex)));
                        // endDate is nullable like the journey times and is converted the same
                        // way.
                        final Long _tmp_2;
                        if (cursor.isNull(endDateIndex)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = cursor.getLong(endDateIndex);
                        }
                        journeyAbo.setEndDate(ConnectionConverter.myCalendarFromTimestamp(_tmp_2));
                        journeyAbo.setSubscribedChannelIds(AboConverters.stringListFromString(cursor
                                .getString(subscribedChannelIdsIndex)));
                        final boolean tmpNoSound;
                        // A non-zero integer means true: 1 gives true, 0 gives false.
                        tmpNoSound = cursor.getInt(noSoundIndex) != 0;
                        journeyAbo.setNoSound(tmpNoSound);
                        // pauseLimit uses the same NULL check as the other timestamps.
                        final Long _tmp_3;
                        if (cursor.isNull(pauseLimitIndex)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = cursor.getLong(pauseLimitIndex);
                        }
                        journeyAbo.setPauseLimit(ConnectionConverter.myCalendarFromTimestamp(_tmp_3));
                        // The notify values use getInt without a NULL check, unlike the timestamp
                        // columns.
                        final int tmpNotifyDepartureWithoutRTMin;
                        tmpNotifyDepartureWithoutRTMin = cursor
                                .getInt(notifyDepartureWithoutRTMinIndex);
                        journeyAbo.setNotifyDepartureWithoutRTMin(tmpNotifyDepartureWithoutRTMin);
                        final int tmpNotifyLeadTime;
                        tmpNotifyLeadTime = cursor.getInt(notifyLeadTimeIndex);
                        journeyAbo.setNotifyLeadTime(tmpNotifyLeadTime);
                        final int tmpNotifyInitialDelay;
                        tmpNotifyInitialDelay = cursor.getInt(notifyInitialDelayIndex);
                        journeyAbo.setNotifyInitialDelay(tmpNotifyInitialDelay);
                    } else {
                        journeyAbo = null;
                    }
                    final ArrayList<PushEvent> tmpPushEventsCollection;
                    final String _tmpKey;
                    // Reads the id again to find this row's list in the map built during the first
                    // pass.
                    _tmpKey = cursor.getString(idIndex);
                    tmpPushEventsCollection = pushEventsArrayMap.get(_tmpKey);
                    // If no list is stored under the id, a new empty list is used, so the result
                    // never holds a null list.
                    if (tmpPushEventsCollection == null) {
                        final ArrayList<PushEvent> _tmpInnerList = new ArrayList<>();
                        result = new JourneyAboWithEvents(journeyAbo, _tmpInnerList);
                    } else {
                        result = new JourneyAboWithEvents(journeyAbo, tmpPushEventsCollection);
                    }
                } else {
                    result = null;
                }
                // Only reached after everything above completed; it marks the transaction
                // successful before it is ended.
                repository.database.setTransactionSuccessful();
                return result;
            } finally {
                // Closing here happens before endTransaction, because this finally is the inner
                // one.
                cursor.close();
            }
        } finally {
            repository.database.endTransaction();
        }
    }
}
