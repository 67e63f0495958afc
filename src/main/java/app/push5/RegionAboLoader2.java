/*
 * Loads region subscriptions with their push events as a list of RegionAboWithEvents and runs as a
 * Callable. Within one transaction, call() reads the cursor twice. The first read collects
 * distinct ids into a map of empty event lists for loadPushEventsByAboId. The second read builds a
 * RegionPushAbo from each row and pairs it with the list for its id. The query object stays held
 * until finalize releases it.
 */
package app.push5;

import push.PushAboDao_Impl;

import android.database.Cursor;

import de.talnolor.data.PushEvent;
import de.talnolor.data.RegionPushAbo;
import app.journey2.ConnectionConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import androidx.room.util.CursorUtil;

public class RegionAboLoader2 implements Callable {
    /**
     * The DAO implementation. Its database supplies the transaction and cursor, and
     * loadPushEventsByAboId supplies the events.
     */
    public final PushAboDao_Impl database;
    /**
     * Not released by call(), so the loader can be called again with the same query.
     */
    public final androidx.room.RoomSQLiteQuery query;

    public RegionAboLoader2(final PushAboDao_Impl database, final androidx.room.RoomSQLiteQuery query) {
        this.database = database;
        this.query = query;
    }

    @Override
    public Object call() {
        // Keeps the row read and the event load in one transaction. It is marked successful only
        // after the whole list exists, and it ends after the cursor has closed.
        database.database.beginTransaction();
        try {
            // The true argument is DBUtil's copy flag, so the rows may come from a copy of the
            // cursor.
            final Cursor _cursor = androidx.room.util.DBUtil.query(database.database, query, true, null);
            try {
                // A missing column makes any of these lookups throw before the first row is read.
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _cursorIndexOfRegionName = CursorUtil.getColumnIndexOrThrow(_cursor, "regionName");
                final int _cursorIndexOfRegionId = CursorUtil.getColumnIndexOrThrow(_cursor, "regionId");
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
                // One entry per distinct id. Two rows with the same id receive the same list
                // instance.
                final androidx.collection.ArrayMap<String, ArrayList<PushEvent>> _relationCollection = new androidx.collection.ArrayMap<>();
                while (_cursor.moveToNext()) {
                    final String _tmpKey = _cursor.getString(_cursorIndexOfId);
                    ArrayList<PushEvent> _tmpRelation = _relationCollection.get(_tmpKey);
                    if (_tmpRelation == null) {
                        _tmpRelation = new ArrayList<PushEvent>();
                        _relationCollection.put(_tmpKey, _tmpRelation);
                    }
                }
                // Moves back before the first row so that the second loop visits every row again.
                _cursor.moveToPosition(-1);
                // Given all ids at once. The second loop uses the lists the map holds after this
                // call.
                database.loadPushEventsByAboId(_relationCollection);
                // Sized from getCount, and one wrapper is added per row.
                final List<RegionAboWithEvents> _result = new ArrayList<RegionAboWithEvents>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final RegionPushAbo _item;
                    // Skips mapping only when every listed column is NULL. That row still
                    // contributes a wrapper holding a null abo.
                    if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfRegionName) && _cursor.isNull(_cursorIndexOfRegionId) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfSelectedWeekdays) && _cursor.isNull(_cursorIndexOfPartDescription) && _cursor.isNull(_cursorIndexOfMonitorFlags) && _cursor.isNull(_cursorIndexOfEndDate) && _cursor.isNull(_cursorIndexOfSubscribedChannelIds) && _cursor.isNull(_cursorIndexOfNoSound) && _cursor.isNull(_cursorIndexOfPauseLimit) && _cursor.isNull(_cursorIndexOfNotifyDepartureWithoutRTMin) && _cursor.isNull(_cursorIndexOfNotifyLeadTime) && _cursor.isNull(_cursorIndexOfNotifyInitialDelay))) {
                        final int _tmpRegionId;
                        _tmpRegionId = _cursor.getInt(_cursorIndexOfRegionId);
                        // RegionPushAbo is constructed from the integer region id. The region name
                        // is then set as plain text.
                        _item = new RegionPushAbo(_tmpRegionId);
                        _item.setId(_cursor.getString(_cursorIndexOfId));
                        _item.setRegionName(_cursor.getString(_cursorIndexOfRegionName));
                        _item.setStatus(AboConverters.statusFromString(_cursor.getString(_cursorIndexOfStatus)));
                        _item.setSelectedWeekdays(AboConverters.weekdaysFromString(_cursor.getString(_cursorIndexOfSelectedWeekdays)));
                        _item.setPartDescription(_cursor.getString(_cursorIndexOfPartDescription));
                        _item.setMonitorFlags(AboConverters.stringListFromString(_cursor.getString(_cursorIndexOfMonitorFlags)));
                        final Long _tmp;
                        // NULL endDate and pauseLimit values become null rather than 0 before
                        // conversion to a calendar.
                        if (_cursor.isNull(_cursorIndexOfEndDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfEndDate);
                        }
                        _item.setEndDate(ConnectionConverter.myCalendarFromTimestamp(_tmp));
                        _item.setSubscribedChannelIds(AboConverters.stringListFromString(_cursor.getString(_cursorIndexOfSubscribedChannelIds)));
                        final boolean _tmpNoSound;
                        // Any nonzero integer, such as 1, is read as true.
                        _tmpNoSound = _cursor.getInt(_cursorIndexOfNoSound) != 0;
                        _item.setNoSound(_tmpNoSound);
                        final Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfPauseLimit)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfPauseLimit);
                        }
                        _item.setPauseLimit(ConnectionConverter.myCalendarFromTimestamp(_tmp_1));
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
                    // Looks up the events by id again. A missing list is replaced by a new empty
                    // one, so events are never null.
                    final String _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
                    _tmpPushEventsCollection = _relationCollection.get(_tmpKey_1);
                    _result.add(new RegionAboWithEvents(_item, _tmpPushEventsCollection != null ? _tmpPushEventsCollection : new ArrayList<PushEvent>()));
                }
                // Skipped when any row throws. endTransaction then closes the transaction
                // unmarked.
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
        // Releasing only at collection keeps the query valid for repeated calls. It is returned to
        // Room's pool only then.
        query.release();
    }
}
