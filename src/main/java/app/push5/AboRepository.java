/*
 * Wraps the subscription DAO for connection subscriptions. Several methods cast the DAO to its
 * Room implementation and run one DAO helper inside a begin, mark-successful, end transaction
 * bracket. findByConnection and existsForConnection build and run their own query against
 * connection_abo instead. Both lookups take three keys from the Connection: two text checksums and
 * a weekday LIKE pattern from buildWeekdayPattern. A row matches either by its exact checksum with
 * weekdays '0000000', or by its any-day checksum with weekdays that mark the departure day.
 * clearChannel borrows a pooled update statement and hands it back both on success and on failure.
 */
package app.push5;

import push.PushAboDao_Impl;
import push.PushAboDao;

import android.database.Cursor;

import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.JourneyMonitor;
import app.journey2.Connection;
import app.journey2.ConnectionConverter;
import app.journey2.DateTime;
import app.connection.request.TripRequest;

import java.util.concurrent.locks.ReentrantLock;
import androidx.room.util.CursorUtil;

/**
 * Every method casts dao to PushAboDao_Impl, so any other PushAboDao implementation fails with
 * ClassCastException on first use.
 */
public final class AboRepository {
    public static final Companion companion = new Companion(null);
    /**
     * Shared instance read by getInstance. Being volatile, a write from one thread is visible to
     * readers on other threads. No code in this class assigns it, so it stays null until something
     * outside the class sets it.
     */
    public static volatile AboRepository instance;
    /**
     * Reached through its database field for transactions and queries, and through
     * updatePushEventTimestampForAboStatement in clearChannel.
     */
    public final PushAboDao dao;
    public final ReentrantLock lock;
    /**
     * Scope for the repository's background work; it lives as long as the repository.
     */
    public final kotlinx.coroutines.CoroutineScope scope = kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(
            kotlinx.coroutines.SupervisorKt.SupervisorJob(null).plus(kotlinx.coroutines.Dispatchers.getIO()));

    /**
     * A null dao is rejected by the check before any field is set. Each repository gets its own
     * lock instance.
     */
    public AboRepository(final PushAboDao dao) {
        super();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dao, "dao");
        this.dao = dao;
        this.lock = new ReentrantLock();
    }

    /**
     * Never returns null: with no instance set, kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException is called and, if it returns, throw null
     * raises NullPointerException.
     */
    public static final AboRepository getInstance() {
        // The volatile field is read once into a local. The null check and the returned value then
        // come from the same read, even if another thread changes instance in between.
        AboRepository current = AboRepository.instance;
        if (current == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("instance");
            throw null;
        }
        return current;
    }

    /**
     * Deletes through the DAO's deleteAll helper. There is no return value, so a failure shows
     * only as the helper's exception passing out after endTransaction.
     */
    public final void deleteAll() {
        PushAboDao_Impl daoImpl = (PushAboDao_Impl) this.dao;
        // endTransaction() in the finally always runs; setTransactionSuccessful() is reached only when the helper returns normally.
        // The other helper calls below use the same bracket.
        daoImpl.database.beginTransaction();

        try {
            PushAboDao.DefaultImpls.deleteAll(daoImpl);
            daoImpl.database.setTransactionSuccessful();
        } finally {
            daoImpl.database.endTransaction();
        }

    }

    /**
     * Returns the boolean that the DAO's hasAbo helper gives for id, read inside a transaction.
     * The result is assigned inside the try, so it is returned only when the helper and
     * setTransactionSuccessful both complete.
     */
    public final boolean removeById(final String id) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(id, "id");
        PushAboDao_Impl daoImpl = (PushAboDao_Impl) this.dao;
        daoImpl.database.beginTransaction();

        boolean result;
        try {
            result = PushAboDao.DefaultImpls.hasAbo(daoImpl, id);
            daoImpl.database.setTransactionSuccessful();
        } finally {
            daoImpl.database.endTransaction();
        }

        return result;
    }

    /**
     * Builds a seven character LIKE pattern with '1' at the departure weekday and '_' at every other day.
     */
    public final String buildWeekdayPattern(final Connection conn) {
        // getNotice supplies the date used as the departure day. A null here fails the check below
        // with an exception before any pattern is built.
        DateTime departureDate = conn.getNotice();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(departureDate, "connection.departureDate");
        // Example: a day count of 10 gives 10 % 7 = 3, so the loop yields ___1___. A negative day
        // count gives a negative remainder that no i in 0..6 equals, and the pattern is then seven
        // underscores.
        int weekdayIdx = departureDate.toDayCount() % 7;
        StringBuilder pattern = new StringBuilder(7);

        for (int i = 0; i <= 6; ++i) {
            pattern.append(i == weekdayIdx ? "1" : "_");
        }

        String result = pattern.toString();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(result, "pattern.toString()");
        return result;
    }

    /**
     * Deletes through the deleteAbo helper. A null aboId is rejected before beginTransaction, so
     * no open transaction is left behind.
     */
    public final void deleteByAboId(final String aboId) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(aboId, "aboId");
        PushAboDao_Impl daoImpl = (PushAboDao_Impl) this.dao;
        daoImpl.database.beginTransaction();

        try {
            PushAboDao.DefaultImpls.deleteAbo(daoImpl, aboId);
            daoImpl.database.setTransactionSuccessful();
        } finally {
            daoImpl.database.endTransaction();
        }

    }

    /**
     * Returns the getAbo helper's result for id, read inside its own transaction. If the helper
     * throws, the exception passes out after endTransaction and nothing is returned.
     */
    public final JourneyMonitor findById(final String id) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(id, "id");
        PushAboDao_Impl daoImpl = (PushAboDao_Impl) this.dao;
        daoImpl.database.beginTransaction();

        JourneyMonitor result;
        try {
            result = PushAboDao.DefaultImpls.getAbo(daoImpl, id);
            daoImpl.database.setTransactionSuccessful();
        } finally {
            daoImpl.database.endTransaction();
        }

        return result;
    }

    /**
     * Returns the first connection_abo row that matches the connection, or null when none does.
     * getNote feeds the exact checksum and getReconstructionKeyText feeds the any-day checksum.
     */
    public final ConnectionPushAbo findByConnection(final Connection connection) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "connection");
        PushAboDao aboDao = this.dao;
        String checksum = connection.getNote();
        String checksumAnyDay = connection.getReconstructionKeyText();
        String weekdayPattern = this.buildWeekdayPattern(connection);
        PushAboDao_Impl daoImpl = (PushAboDao_Impl) aboDao;
        // IS compares NULL safely, so a null checksum matches rows whose column is NULL. LIKE
        // treats '_' as any single character: ___1___ matches stored weekdays 0101010, which has
        // '1' at index 3, but not 0010000. With LIMIT 1 and no ORDER BY, the row returned when
        // several match is not fixed.
        androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM connection_abo WHERE (checksum IS ? AND selectedWeekdays IS '0000000') OR (checksumAnyDay IS ? AND selectedWeekdays LIKE ?) LIMIT 1", 3);
        // A null is bound with bindNull. Both checksums may be null, but the pattern never is,
        // since buildWeekdayPattern checks its result.
        if (checksum == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, checksum);
        }

        if (checksumAnyDay == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, checksumAnyDay);
        }

        query.bindString(3, weekdayPattern);
        // Room's guard against running this blocking read inside a suspending transaction. Unlike
        // the helper methods, this query is not wrapped in beginTransaction.
        daoImpl.database.assertNotSuspendingTransaction();
        // The false argument tells DBUtil not to copy the cursor. The finally below must close it.
        Cursor cursor = androidx.room.util.DBUtil.query(daoImpl.database, query, false, null);

        ConnectionPushAbo abo;
        try {
            // Each lookup throws if the column is absent from the result. A schema that lacks one
            // of these columns therefore fails here, before any row is read.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int _cursorIndexOfChecksum = CursorUtil.getColumnIndexOrThrow(cursor, "checksum");
            int _cursorIndexOfChecksumAnyDay = CursorUtil.getColumnIndexOrThrow(cursor, "checksumAnyDay");
            int _cursorIndexOfIsNavigationAbo = CursorUtil.getColumnIndexOrThrow(cursor, "isNavigationAbo");
            int _cursorIndexOfConnection = CursorUtil.getColumnIndexOrThrow(cursor, "connection");
            int _cursorIndexOfReqParams = CursorUtil.getColumnIndexOrThrow(cursor, "reqParams");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            int _cursorIndexOfSelectedWeekdays = CursorUtil.getColumnIndexOrThrow(cursor, "selectedWeekdays");
            int _cursorIndexOfPartDescription = CursorUtil.getColumnIndexOrThrow(cursor, "partDescription");
            int _cursorIndexOfMonitorFlags = CursorUtil.getColumnIndexOrThrow(cursor, "monitorFlags");
            int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(cursor, "endDate");
            int _cursorIndexOfSubscribedChannelIds = CursorUtil.getColumnIndexOrThrow(cursor, "subscribedChannelIds");
            int _cursorIndexOfNoSound = CursorUtil.getColumnIndexOrThrow(cursor, "noSound");
            int _cursorIndexOfPauseLimit = CursorUtil.getColumnIndexOrThrow(cursor, "pauseLimit");
            int _cursorIndexOfNotifyDepartureWithoutRTMin = CursorUtil.getColumnIndexOrThrow(cursor, "notifyDepartureWithoutRTMin");
            int _cursorIndexOfNotifyLeadTime = CursorUtil.getColumnIndexOrThrow(cursor, "notifyLeadTime");
            int _cursorIndexOfNotifyInitialDelay = CursorUtil.getColumnIndexOrThrow(cursor, "notifyInitialDelay");
            // Only the first row is mapped. With no row, abo stays null and null is returned.
            if (cursor.moveToFirst()) {
                // The stored connection and request parameters are parsed first because the
                // ConnectionPushAbo constructor needs them. The other columns are set afterwards,
                // one by one.
                Connection storedConnection = ConnectionConverter.connectionFromString(cursor.getString(_cursorIndexOfConnection));
                TripRequest reqParams = ConnectionConverter.connectionRequestParamsFromString(cursor.getString(_cursorIndexOfReqParams));
                abo = new ConnectionPushAbo(storedConnection, reqParams);
                abo.setId(cursor.getString(_cursorIndexOfId));
                abo.setChecksum(cursor.getString(_cursorIndexOfChecksum));
                abo.setChecksumAnyDay(cursor.getString(_cursorIndexOfChecksumAnyDay));
                // SQLite keeps booleans as integers, so any nonzero value, such as 1 or 2, becomes
                // true.
                abo.setNavigationAbo(cursor.getInt(_cursorIndexOfIsNavigationAbo) != 0);
                abo.setStatus(AboConverters.statusFromString(cursor.getString(_cursorIndexOfStatus)));
                abo.setSelectedWeekdays(AboConverters.weekdaysFromString(cursor.getString(_cursorIndexOfSelectedWeekdays)));
                abo.setPartDescription(cursor.getString(_cursorIndexOfPartDescription));
                abo.setMonitorFlags(AboConverters.stringListFromString(cursor.getString(_cursorIndexOfMonitorFlags)));
                Long endDate;
                // The Long is read only when the column is present. A NULL endDate therefore
                // reaches myCalendarFromTimestamp as null, not as 0.
                if (cursor.isNull(_cursorIndexOfEndDate)) {
                    endDate = null;
                } else {
                    endDate = cursor.getLong(_cursorIndexOfEndDate);
                }

                abo.setEndDate(ConnectionConverter.myCalendarFromTimestamp(endDate));
                abo.setSubscribedChannelIds(AboConverters.stringListFromString(cursor.getString(_cursorIndexOfSubscribedChannelIds)));
                abo.setNoSound(cursor.getInt(_cursorIndexOfNoSound) != 0);
                Long pauseLimit;
                if (cursor.isNull(_cursorIndexOfPauseLimit)) {
                    pauseLimit = null;
                } else {
                    pauseLimit = cursor.getLong(_cursorIndexOfPauseLimit);
                }

                abo.setPauseLimit(ConnectionConverter.myCalendarFromTimestamp(pauseLimit));
                abo.setNotifyDepartureWithoutRTMin(cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin));
                abo.setNotifyLeadTime(cursor.getInt(_cursorIndexOfNotifyLeadTime));
                abo.setNotifyInitialDelay(cursor.getInt(_cursorIndexOfNotifyInitialDelay));
            } else {
                abo = null;
            }
        } finally {
            // query is local here, so it goes to release() right away, even when mapping throws; the
            // loaders defer theirs to finalize().
            cursor.close();
            query.release();
        }

        return abo;
    }

    /**
     * Uses the same match rules and bindings as findByConnection, but asks SQLite only whether
     * such a row exists, so no columns are mapped.
     */
    public final boolean existsForConnection(final Connection connection) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "connection");
        PushAboDao aboDao = this.dao;
        String checksum = connection.getNote();
        String checksumAnyDay = connection.getReconstructionKeyText();
        String weekdayPattern = this.buildWeekdayPattern(connection);
        PushAboDao_Impl daoImpl = (PushAboDao_Impl) aboDao;
        androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT id FROM connection_abo WHERE (checksum IS ? AND selectedWeekdays IS '0000000') OR (checksumAnyDay IS ? AND selectedWeekdays LIKE ?) LIMIT 1)", 3);
        if (checksum == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, checksum);
        }

        if (checksumAnyDay == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, checksumAnyDay);
        }

        query.bindString(3, weekdayPattern);
        daoImpl.database.assertNotSuspendingTransaction();
        androidx.room.RoomDatabase database = daoImpl.database;
        Cursor cursor = androidx.room.util.DBUtil.query(database, query, false, null);

        try {
            // SELECT EXISTS yields a single row holding 0 or 1. moveToFirst guards the read, and a
            // cursor with no row answers false.
            return cursor.moveToFirst() && cursor.getInt(0) != 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns what the hasAnyAbo helper gives, read inside a transaction. No argument is passed to
     * the helper.
     */
    public final boolean deleteAllChecked() {
        PushAboDao_Impl daoImpl = (PushAboDao_Impl) this.dao;
        daoImpl.database.beginTransaction();

        boolean result;
        try {
            result = PushAboDao.DefaultImpls.hasAnyAbo(daoImpl);
            daoImpl.database.setTransactionSuccessful();
        } finally {
            daoImpl.database.endTransaction();
        }

        return result;
    }

    /**
     * Runs the DAO's prepared update with channelId as its only parameter, binding NULL when
     * channelId is null.
     */
    public final void clearChannel(final String channelId) {
        PushAboDao_Impl daoImpl = (PushAboDao_Impl) this.dao;
        // Acquiring and binding happen before beginTransaction(), so a throw from acquire() or the bind exits before
        // beginTransaction() and needs no endTransaction().
        daoImpl.database.assertNotSuspendingTransaction();
        androidx.sqlite.db.SupportSQLiteStatement statement = daoImpl.updatePushEventTimestampForAboStatement.acquire();
        if (channelId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, channelId);
        }

        daoImpl.database.beginTransaction();

        try {
            // The count of affected rows that executeUpdateDelete returns is discarded.
            statement.executeUpdateDelete();
            daoImpl.database.setTransactionSuccessful();
        } catch (Throwable e) {
            daoImpl.database.endTransaction();
            daoImpl.updatePushEventTimestampForAboStatement.release(statement);
            throw e;
        }

        // Reached only after setTransactionSuccessful, so this call ends the transaction marked
        // successful.
        daoImpl.database.endTransaction();
        // hand the shared statement back to the pool
        androidx.room.SharedSQLiteStatement statementPool = daoImpl.updatePushEventTimestampForAboStatement;
        statementPool.release(statement);
    }

    /**
     * Has no members. The marker parameter is ignored.
     */
    public static final class Companion {
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }
    }
}
