/*
 * Function0 that rewrites the stored push events for the abos in the given list. First it gives
 * each event without a timestamp the highest stored timestamp of its abo. Then it deletes all
 * stored events of those abos and inserts the whole list. The lookup must come before the delete,
 * because it reads the rows that the delete removes. The delete and the insert each run in their
 * own transaction, and invoke must run off the main thread, as the query and the insert assert.
 */
package app.push5;

import push.PushAboDao_Impl;
import push.PushAboDao;

import android.database.Cursor;

import de.talnolor.data.PushEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.journey2.ConnectionConverter;
import app.journey2.DateTime;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class PushEventTimestampSync extends Lambda implements Function0 {
    public final AboRepository database;
    public final List events;

    @Override
    public Object invoke() {
        // Events without a timestamp take the latest stored timestamp of their abo
        Iterator eventIterator = this.events.iterator();

        while (eventIterator.hasNext()) {
            PushEvent e = (PushEvent) eventIterator.next();
            if (e.getTimestamp() == null) {
                PushAboDao dao = this.database.dao;
                String aboId = e.getAboId();
                PushAboDao_Impl pushAboDao = (PushAboDao_Impl) dao;
                // IS rather than = lets a null aboId, bound with bindNull, match the rows whose
                // aboId is null.
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT MAX(timestamp) FROM push_event WHERE aboId IS ?", 1);
                if (aboId == null) {
                    query.bindNull(1);
                } else {
                    query.bindString(1, aboId);
                }

                pushAboDao.database.assertNotMainThread();
                RoomDatabase db = pushAboDao.database;
                Long timestamp = null;
                DateTime dateTime = null;
                Cursor cursor = DBUtil.query(db, query, false, null);
                try {
                    // MAX returns one row even when no event matches, and a NULL there leaves
                    // timestamp null before the conversion. If no row is read, dateTime stays
                    // null.
                    if (cursor.moveToFirst()) {
                        if (!cursor.isNull(0)) {
                            timestamp = cursor.getLong(0);
                        }
                        dateTime = ConnectionConverter.myCalendarFromTimestamp(timestamp);
                    }
                } finally {
                    // The cursor and the pooled query are both freed even if reading throws.
                    cursor.close();
                    query.release();
                }

                // Events that already carry a timestamp are skipped and keep it.
                e.setTimestamp(dateTime);
            }
        }

        // Remove the stored events of all affected abos
        PushAboDao deleteDao = this.database.dao;
        Iterable eventList = this.events;
        // Presized to the list size, or to 10 for an Iterable that is not a Collection. Duplicate
        // aboIds are kept and only repeat a value inside IN.
        ArrayList aboIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(eventList, 10));
        for (PushEvent event : (Iterable<PushEvent>) eventList) {
            aboIds.add(event.getAboId());
        }

        PushAboDao_Impl deleteAboDao = (PushAboDao_Impl) deleteDao;
        StringBuilder _stringbuilder = AboStringBuilder.startBuilder(deleteAboDao.database, "DELETE FROM push_event WHERE aboId IN (");
        // One placeholder per collected id, so three events give IN (?,?,?).
        StringUtil.appendPlaceholders(_stringbuilder, aboIds.size());
        _stringbuilder.append(")");
        String _sql = _stringbuilder.toString();
        SupportSQLiteStatement _stmt = deleteAboDao.database.compileStatement(_sql);
        // SQLite bind indexes start at 1 and follow the order of aboIds.
        int argIndex = 1;

        for (String aboId : (ArrayList<String>) aboIds) {
            if (aboId == null) {
                _stmt.bindNull(argIndex);
            } else {
                _stmt.bindString(argIndex, aboId);
            }

            ++argIndex;
        }

        // The delete is committed on its own before the insert's transaction starts.
        deleteAboDao.database.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            deleteAboDao.database.setTransactionSuccessful();
        } finally {
            deleteAboDao.database.endTransaction();
        }

        // Store the events again
        PushAboDao insertDao = this.database.dao;
        Iterable insertEvents = this.events;
        PushAboDao_Impl insertAboDao = (PushAboDao_Impl) insertDao;
        insertAboDao.database.assertNotMainThread();
        insertAboDao.database.beginTransaction();

        try {
            EntityInsertionAdapter adapter = insertAboDao.pushEventInsertionAdapter;
            // One compiled statement is reused for every row and handed back at the end.
            adapter.insert(insertEvents);

            insertAboDao.database.setTransactionSuccessful();
        } finally {
            insertAboDao.database.endTransaction();
        }

        return Unit.INSTANCE;
    }

    public PushEventTimestampSync(AboRepository database, List events) {
        super(0);
        this.database = database;
        this.events = events;
    }
}
