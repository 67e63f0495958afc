/*
 * Loads journey subscriptions with their push events as a list of JourneyAboWithEvents and runs as
 * a Callable. Inside one transaction, call() walks the cursor twice. The first walk gathers each
 * distinct id into a map of empty event lists that loadPushEventsByAboId is given. The second walk
 * turns each row into a JourneyPushAbo built around its parsed journey and pairs it with that id's
 * list. Unlike the interval and region rows, each row also carries departure and arrival locations
 * and times, decoded through ConnectionConverter. The query stays held until finalize releases it.
 */
package app.push5;

import push.PushAboDao_Impl;

import android.database.Cursor;

import de.talnolor.data.Journey;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.PushEvent;
import app.journey2.ConnectionConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import androidx.room.util.CursorUtil;

public class JourneyAboLoader2 implements Callable {
    /**
     * The DAO implementation. Its database provides the transaction and cursor, and
     * loadPushEventsByAboId fills in the events.
     */
    public final PushAboDao_Impl database;
    /**
     * Kept after call() returns, so calling the same loader again runs the same query.
     */
    public final androidx.room.RoomSQLiteQuery query;

    public JourneyAboLoader2(final PushAboDao_Impl database, final androidx.room.RoomSQLiteQuery query) {
        this.database = database;
        this.query = query;
    }

    @Override
    public Object call() {
        // The transaction spans both walks and the event load. It is marked successful only once
        // the list is complete, and it is ended only after the cursor is closed in the inner
        // finally.
        database.database.beginTransaction();
        try {
            // true is DBUtil's copy flag, so the rows may be read from a copy of the cursor.
            final Cursor _cursor = androidx.room.util.DBUtil.query(database.database, query, true, null);
            try {
                // A missing column throws here, before any row is read.
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _cursorIndexOfJourneyDepartureLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyDepartureLocation");
                final int _cursorIndexOfJourneyArrivalLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyArrivalLocation");
                final int _cursorIndexOfJourneyDepartureTime = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyDepartureTime");
                final int _cursorIndexOfJourneyArrivalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyArrivalTime");
                final int _cursorIndexOfJourney = CursorUtil.getColumnIndexOrThrow(_cursor, "journey");
                final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                final int _cursorIndexOfSelectedWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedWeekdays");
                final int _cursorIndexOfPartDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "partDescription");
                final int _cursorIndexOfMonitorFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorFlags");
                final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
                final int _cursorIndexOfSubscribedChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedChannelIds");
                final int _cursorIndexOfNoSound = CursorUtil.getColumnIndexOrThrow(_cursor, "noSound");
                final int _cursorIndexOfPauseLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseLimit");
                final int _cursorIndexOfNotifyDepartureWithoutRTMin = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyDepartureWithoutRTMin");
                final int _cursorIndexOfNotifyLeadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyLeadTime");
                final int _cursorIndexOfNotifyInitialDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyInitialDelay");
                // Maps each subscription id to its event list. Rows with the same id share one
                // list instance.
                final androidx.collection.ArrayMap<String, ArrayList<PushEvent>> _relationCollection = new androidx.collection.ArrayMap<>();
                while (_cursor.moveToNext()) {
                    final String _tmpKey = _cursor.getString(_cursorIndexOfId);
                    ArrayList<PushEvent> _tmpRelation = _relationCollection.get(_tmpKey);
                    if (_tmpRelation == null) {
                        _tmpRelation = new ArrayList<PushEvent>();
                        _relationCollection.put(_tmpKey, _tmpRelation);
                    }
                }
                // Rewinds the cursor to before row 0. Without it, the second loop would start past
                // the last row and add nothing.
                _cursor.moveToPosition(-1);
                // One call covers every id gathered above. The second walk picks up the lists as
                // the map holds them afterwards.
                database.loadPushEventsByAboId(_relationCollection);
                // Presized with getCount. One wrapper is added per row, so a cursor with 3 rows
                // yields 3 entries.
                final List<JourneyAboWithEvents> _result = new ArrayList<JourneyAboWithEvents>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final JourneyPushAbo _item;
                    // Only a row whose listed columns are all NULL yields a null JourneyPushAbo,
                    // and it still gets a wrapper. A partly NULL row is mapped like any other.
                    if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfJourneyDepartureLocation) && _cursor.isNull(_cursorIndexOfJourneyArrivalLocation) && _cursor.isNull(_cursorIndexOfJourneyDepartureTime) && _cursor.isNull(_cursorIndexOfJourneyArrivalTime) && _cursor.isNull(_cursorIndexOfJourney) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfSelectedWeekdays) && _cursor.isNull(_cursorIndexOfPartDescription) && _cursor.isNull(_cursorIndexOfMonitorFlags) && _cursor.isNull(_cursorIndexOfEndDate) && _cursor.isNull(_cursorIndexOfSubscribedChannelIds) && _cursor.isNull(_cursorIndexOfNoSound) && _cursor.isNull(_cursorIndexOfPauseLimit) && _cursor.isNull(_cursorIndexOfNotifyDepartureWithoutRTMin) && _cursor.isNull(_cursorIndexOfNotifyLeadTime) && _cursor.isNull(_cursorIndexOfNotifyInitialDelay))) {
                        final Journey _tmpJourney;
                        // The journey text is parsed first because the JourneyPushAbo constructor
                        // takes it.
                        _tmpJourney = ConnectionConverter.journeyFromString(_cursor.getString(_cursorIndexOfJourney));
                        _item = new JourneyPushAbo(_tmpJourney);
                        _item.setId(_cursor.getString(_cursorIndexOfId));
                        // Both locations are stored as text and parsed by locationFromString.
                        _item.setJourneyDepartureLocation(ConnectionConverter.locationFromString(_cursor.getString(_cursorIndexOfJourneyDepartureLocation)));
                        _item.setJourneyArrivalLocation(ConnectionConverter.locationFromString(_cursor.getString(_cursorIndexOfJourneyArrivalLocation)));
                        final Long _tmp;
                        // Departure and arrival times, like endDate and pauseLimit below, are
                        // nullable timestamps. A NULL becomes null, not 0, before conversion to a
                        // calendar.
                        if (_cursor.isNull(_cursorIndexOfJourneyDepartureTime)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfJourneyDepartureTime);
                        }
                        _item.setJourneyDepartureTime(ConnectionConverter.myCalendarFromTimestamp(_tmp));
                        final Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfJourneyArrivalTime)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfJourneyArrivalTime);
                        }
                        _item.setJourneyArrivalTime(ConnectionConverter.myCalendarFromTimestamp(_tmp_1));
                        _item.setStatus(AboConverters.statusFromString(_cursor.getString(_cursorIndexOfStatus)));
                        _item.setSelectedWeekdays(AboConverters.weekdaysFromString(_cursor.getString(_cursorIndexOfSelectedWeekdays)));
                        _item.setPartDescription(_cursor.getString(_cursorIndexOfPartDescription));
                        _item.setMonitorFlags(AboConverters.stringListFromString(_cursor.getString(_cursorIndexOfMonitorFlags)));
                        final Long _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfEndDate)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getLong(_cursorIndexOfEndDate);
                        }
                        _item.setEndDate(ConnectionConverter.myCalendarFromTimestamp(_tmp_2));
                        _item.setSubscribedChannelIds(AboConverters.stringListFromString(_cursor.getString(_cursorIndexOfSubscribedChannelIds)));
                        final boolean _tmpNoSound;
                        // A stored 0 means false, and any other value means true.
                        _tmpNoSound = _cursor.getInt(_cursorIndexOfNoSound) != 0;
                        _item.setNoSound(_tmpNoSound);
                        final Long _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfPauseLimit)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getLong(_cursorIndexOfPauseLimit);
                        }
                        _item.setPauseLimit(ConnectionConverter.myCalendarFromTimestamp(_tmp_3));
                        final int _tmpNotifyDepartureWithoutRTMin;
                        _tmpNotifyDepartureWithoutRTMin = _cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin);
                        _item.setNotifyDepartureWithoutRTMin(_tmpNotifyDepartureWithoutRTMin);
                        final int _tmpNotifyLeadTime;
                        _tmpNotifyLeadTime = _cursor.getInt(_cursorIndexOfNotifyLeadTime);
                        _item.setNotifyLeadTime(_tmpNotifyLeadTime);
                        final int _tmpNotifyInitialDelay;
                        _tmpNotifyInitialDelay = _cursor.getInt(_cursorIndexOfNotifyInitialDelay);
                        _item.setNotifyInitialDelay(_tmpNotifyInitialDelay);
                    } else {
                        _item = null;
                    }
                    final ArrayList<PushEvent> _tmpPushEventsCollection;
                    // The id is read again to fetch its events. When the map has no list for it, a
                    // fresh empty list is used, so a wrapper's event list is never null.
                    final String _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
                    _tmpPushEventsCollection = _relationCollection.get(_tmpKey_1);
                    _result.add(new JourneyAboWithEvents(_item, _tmpPushEventsCollection != null ? _tmpPushEventsCollection : new ArrayList<PushEvent>()));
                }
                // Reached only after every row mapped. If mapping throws, the outer finally ends
                // the transaction without marking it successful.
                database.database.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
            }
        } finally {
            database.database.endTransaction();
        }
    }

    @Override
    public void finalize() {
        // Runs when the loader is collected rather than after each call(), so repeated calls reuse
        // the same bound query. The query goes back to Room's pool only at that point.
        query.release();
    }
}
