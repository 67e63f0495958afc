/*
 * Room data access for the ShortcutCandidate table, built around one RoomDatabase. The constructor
 * prepares an insert adapter and two reusable delete statements. deleteByType borrows its
 * statement, runs it in a transaction and hands it back. getTopCandidates runs a ranking query and
 * maps each row back into a ShortcutCandidate. Both query methods assert they are not on the main
 * thread, so they must be called from a background thread.
 */
package app.shortcuts;

import android.database.Cursor;

import de.talnolor.shortcuts.ShortcutCandidate;
import de.talnolor.shortcuts.ShortcutType;

import java.util.ArrayList;
import java.util.List;

import app.journey2.EnumUtils;
import app.journey2.ConnectionConverter;

import androidx.room.util.CursorUtil;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ShortcutCandidateDao2 implements ShortcutCandidateDao {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<ShortcutCandidate> __insertionAdapterOfShortcutCandidate;
    public final SharedSQLiteStatement __preparedStmtOfDeleteByKey;
    public final SharedSQLiteStatement __preparedStmtOfDeleteByType;

    public ShortcutCandidateDao2(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfShortcutCandidate = new EntityInsertionAdapter<ShortcutCandidate>(__db) {

            @Override
            public String createQuery() {
                // INSERT OR REPLACE deletes any row that conflicts on a unique key before writing
                // the new one.
                return "INSERT OR REPLACE INTO `ShortcutCandidate` (`systemId`,`type`,`key`,`payload`,`registered`,`priority`,`lastUsage`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ShortcutCandidate shortcutCandidate) {
                // Column order matches placeholders 1 to 7, and each nullable value is bound as
                // SQL NULL rather than as a string.
                if (shortcutCandidate.getSystemId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, shortcutCandidate.getSystemId());
                }
                String enumToString = EnumUtils.enumToString(shortcutCandidate.getType());
                if (enumToString == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, enumToString);
                }
                if (shortcutCandidate.getKey() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, shortcutCandidate.getKey());
                }
                if (shortcutCandidate.getPayload() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, shortcutCandidate.getPayload());
                }
                // registered is stored as 0 or 1. getTopCandidates reads it back with != 0 and
                // multiplies it by 50 in the ranking.
                statement.bindLong(5, shortcutCandidate.isRegistered() ? 1 : 0);
                statement.bindLong(6, (long) shortcutCandidate.getPriority());
                // The ranking query divides lastUsage by 1000 before comparing it with Unix
                // seconds, so the stored timestamp is in milliseconds.
                Long dateToTimestamp = ConnectionConverter.dateToTimestamp(shortcutCandidate.getLastUsage());
                if (dateToTimestamp == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, dateToTimestamp);
                }
            }
        };
        this.__preparedStmtOfDeleteByKey = new SharedSQLiteStatement(__db) {

            @Override
            public String createQuery() {
                return "DELETE FROM ShortcutCandidate WHERE type = ? AND `key` = ?";
            }
        };
        this.__preparedStmtOfDeleteByType = new SharedSQLiteStatement(__db) {

            @Override
            public String createQuery() {
                return "DELETE FROM ShortcutCandidate WHERE type = ?";
            }
        };
    }

    public int deleteByType(ShortcutType shortcutType) {
        SupportSQLiteStatement statement;
        this.__db.assertNotMainThread();
        statement = this.__preparedStmtOfDeleteByType.acquire();
        String enumToString = EnumUtils.enumToString(shortcutType);
        // If the type maps to null, type = NULL matches no row in SQL, so nothing is deleted and 0
        // is returned.
        if (enumToString == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, enumToString);
        }
        this.__db.beginTransaction();
        int deletedRows;
        // Without setTransactionSuccessful, endTransaction rolls the delete back. The catch path
        // therefore undoes the delete, releases the statement and rethrows.
        try {
            deletedRows = statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } catch (Throwable e) {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByType.release(statement);
            throw e;
        }
        this.__db.endTransaction();
        SharedSQLiteStatement pool = this.__preparedStmtOfDeleteByType;
        // Releasing returns the shared statement, so the next deleteByType can acquire it again.
        pool.release(statement);
        return deletedRows;
    }

    public List<ShortcutCandidate> getTopCandidates() {
        // Score = priority * (1 - (days/33)^2) + registered * 50, where days is the age of
        // lastUsage. A row with priority 10 used 11 days ago scores 10 * 8/9 ≈ 8.9. At 33 days it
        // drops to 0, at 66 days to -30, and a registered row gains 50. Rows with a NULL lastUsage
        // score NULL and sort last under DESC. At most four rows are returned.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ShortcutCandidate ORDER BY priority * (-((1/33.0 * (strftime('%s','now') - lastUsage / 1000) / (24 * 60 * 60)) * (1/33.0 * (strftime('%s','now') - lastUsage / 1000) / (24 * 60 * 60))) + 1) + registered * 50 DESC LIMIT 4", 0);
        this.__db.assertNotMainThread();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            int systemIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "systemId");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int keyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "key");
            int payloadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "payload");
            int registeredIndex = CursorUtil.getColumnIndexOrThrow(cursor, "registered");
            int priorityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "priority");
            int lastUsageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastUsage");
            ArrayList<ShortcutCandidate> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // systemId, type and key go through the constructor, and the remaining columns are
                // applied by setters; a NULL lastUsage is passed on as null.
                ShortcutCandidate shortcutCandidate = new ShortcutCandidate(cursor.getString(systemIdIndex), EnumUtils.stringToEnum(cursor.getString(typeIndex)), cursor.getString(keyIndex));
                shortcutCandidate.setPayload(cursor.getString(payloadIndex));
                shortcutCandidate.setRegistered(cursor.getInt(registeredIndex) != 0);
                shortcutCandidate.setPriority(cursor.getInt(priorityIndex));
                shortcutCandidate.setLastUsage(ConnectionConverter.dateFromTimestamp(cursor.isNull(lastUsageIndex) ? null : Long.valueOf(cursor.getLong(lastUsageIndex))));
                arrayList.add(shortcutCandidate);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
