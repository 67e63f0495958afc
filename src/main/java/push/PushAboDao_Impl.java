/*
 * Stores and loads push subscriptions ("abos") of four kinds, plus the push events recorded for
 * them, in a Room/SQLite database. The constructor builds one insertion adapter per table and one
 * shared statement per fixed update or delete. insertAbo picks the adapter by the abo's runtime
 * type. The getters hand a prepared query to per-kind query classes, and loadPushEventsByAboId
 * fills caller-supplied event lists keyed by abo id. Each write goes through the same sequence:
 * Room's suspending-transaction check, a transaction, and release of any shared statement in a
 * finally block.
 */
package push;

import android.database.Cursor;

import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.JourneyMonitor;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.PushEvent;
import de.talnolor.data.RegionPushAbo;
import app.journey2.ConnectionConverter;
import app.push5.AboConverters;

import java.util.ArrayList;
import java.util.Iterator;

public final class PushAboDao_Impl implements PushAboDao {
    /**
     * The Room database that every adapter, shared statement and query in this DAO is bound to;
     * all transactions below are begun and ended on it.
     */
    public final androidx.room.RoomDatabase database;
    /**
     * One insertion adapter per entity table. Each binds an entity's fields to numbered
     * placeholders and runs its INSERT OR REPLACE through Room.
     */
    public final androidx.room.EntityInsertionAdapter<ConnectionPushAbo> connectionAboInsertionAdapter;
    public final androidx.room.EntityInsertionAdapter<IntervalPushAbo> intervalAboInsertionAdapter;
    public final androidx.room.EntityInsertionAdapter<JourneyPushAbo> journeyAboInsertionAdapter;
    public final androidx.room.EntityInsertionAdapter<RegionPushAbo> regionAboInsertionAdapter;
    public final androidx.room.EntityInsertionAdapter<PushEvent> pushEventInsertionAdapter;
    /**
     * The only converter reached through an instance: journeyToString in the journey adapter.
     * Every other conversion here is a static call on ConnectionConverter or AboConverters.
     */
    public final ConnectionConverter __converters = new ConnectionConverter();
    /**
     * Shared statements for the fixed DELETE and UPDATE queries. Room compiles each one once, and
     * acquire() hands out the compiled statement again while no other caller holds it.
     */
    public final androidx.room.SharedSQLiteStatement deleteConnectionAboStatement;
    public final androidx.room.SharedSQLiteStatement deleteIntervalAboStatement;
    public final androidx.room.SharedSQLiteStatement deleteJourneyAboStatement;
    public final androidx.room.SharedSQLiteStatement deleteRegionAboStatement;
    public final androidx.room.SharedSQLiteStatement deleteAllConnectionAboStatement;
    public final androidx.room.SharedSQLiteStatement deleteAllIntervalAboStatement;
    public final androidx.room.SharedSQLiteStatement deleteAllJourneyAboStatement;
    public final androidx.room.SharedSQLiteStatement deleteAllRegionAboStatement;
    /**
     * These updates match with "id IS ?" or "aboId IS ?" rather than "=", so a NULL bound to the
     * parameter matches rows whose key is NULL.
     */
    public final androidx.room.SharedSQLiteStatement updateIntervalAboPauseLimitStatement;
    public final androidx.room.SharedSQLiteStatement clearConnectionAboNavigationStatement;
    public final androidx.room.SharedSQLiteStatement updatePushEventTimestampForAboStatement;
    public final androidx.room.SharedSQLiteStatement updateAllPushEventTimestampStatement;
    public final androidx.room.SharedSQLiteStatement deletePushEventsForAboStatement;
    public final androidx.room.SharedSQLiteStatement deleteAllPushEventsStatement;

    /**
     * Each adapter and statement is created here once, and its SQL comes from its createQuery() override.
     */
    public PushAboDao_Impl(androidx.room.RoomDatabase abstractDatabase) {
        this.database = abstractDatabase;
        this.connectionAboInsertionAdapter = new androidx.room.EntityInsertionAdapter<ConnectionPushAbo>(abstractDatabase) {
            // Binds the abo's fields to the placeholders of createQuery() in the same order: position n goes
            // to the nth column listed there, so adding or moving a column means changing both.
            // Null values, and converter results that are null, become SQL NULL.
            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement support, ConnectionPushAbo pushAbo) {
                // A null id is stored as SQL NULL rather than rejected; the same null-to-NULL
                // pattern repeats for every nullable column below.
                if (pushAbo.getId() == null) {
                    support.bindNull(1);
                } else {
                    support.bindString(1, pushAbo.getId());
                }
                if (pushAbo.getChecksum() == null) {
                    support.bindNull(2);
                } else {
                    support.bindString(2, pushAbo.getChecksum());
                }
                if (pushAbo.getChecksumAnyDay() == null) {
                    support.bindNull(3);
                } else {
                    support.bindString(3, pushAbo.getChecksumAnyDay());
                }
                // SQLite has no boolean type, so the flag is stored as the integer 1 for true and
                // 0 for false.
                support.bindLong(4, pushAbo.isNavigationAbo() ? 1L : 0L);
                // The connection object is serialized to a string column by the converter; if the
                // converter returns null, column 5 gets NULL.
                String string = ConnectionConverter.connectionToString(pushAbo.getConnection());
                if (string == null) {
                    support.bindNull(5);
                } else {
                    support.bindString(5, string);
                }
                String _tmp_2 = ConnectionConverter.connectionRequestParamsToString(pushAbo.getReqParams());
                if (_tmp_2 == null) {
                    support.bindNull(6);
                } else {
                    support.bindString(6, _tmp_2);
                }
                String _tmp_3 = AboConverters.statusToString(pushAbo.getStatus());
                if (_tmp_3 == null) {
                    support.bindNull(7);
                } else {
                    support.bindString(7, _tmp_3);
                }
                String _tmp_4 = AboConverters.weekdaysToString(pushAbo.getSelectedWeekdays());
                if (_tmp_4 == null) {
                    support.bindNull(8);
                } else {
                    support.bindString(8, _tmp_4);
                }
                if (pushAbo.getPartDescription() == null) {
                    support.bindNull(9);
                } else {
                    support.bindString(9, pushAbo.getPartDescription());
                }
                String _tmp_5 = AboConverters.stringListToString(pushAbo.getMonitorFlags());
                if (_tmp_5 == null) {
                    support.bindNull(10);
                } else {
                    support.bindString(10, _tmp_5);
                }
                // Calendar values are stored as long timestamps from myCalendarToTimestamp; a null
                // result leaves the column NULL.
                Long _tmp_6 = ConnectionConverter.myCalendarToTimestamp(pushAbo.getEndDate());
                if (_tmp_6 == null) {
                    support.bindNull(11);
                } else {
                    support.bindLong(11, _tmp_6.longValue());
                }
                String _tmp_7 = AboConverters.stringListToString(pushAbo.getSubscribedChannelIds());
                if (_tmp_7 == null) {
                    support.bindNull(12);
                } else {
                    support.bindString(12, _tmp_7);
                }
                // Stored as 1 or 0, in the same way as isNavigationAbo at position 4.
                support.bindLong(13, pushAbo.getNoSound() ? 1L : 0L);
                Long _tmp_8 = ConnectionConverter.myCalendarToTimestamp(pushAbo.getPauseLimit());
                if (_tmp_8 == null) {
                    support.bindNull(14);
                } else {
                    support.bindLong(14, _tmp_8.longValue());
                }
                // These three int settings are widened to long, because SQLite integer binding
                // takes a long; they are never bound as NULL.
                support.bindLong(15, (long) pushAbo.getNotifyDepartureWithoutRTMin());
                support.bindLong(16, (long) pushAbo.getNotifyLeadTime());
                support.bindLong(17, (long) pushAbo.getNotifyInitialDelay());
            }

            @Override
            public String createQuery() {
                // With OR REPLACE, a row whose id matches an existing one replaces it instead of
                // failing, so insertAbo also updates a stored abo.
                return "INSERT OR REPLACE INTO `connection_abo` (`id`,`checksum`,`checksumAnyDay`,`isNavigationAbo`,`connection`,`reqParams`,`status`,`selectedWeekdays`,`partDescription`,`monitorFlags`,`endDate`,`subscribedChannelIds`,`noSound`,`pauseLimit`,`notifyDepartureWithoutRTMin`,`notifyLeadTime`,`notifyInitialDelay`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Binds interval abos to 13 columns. Compared with connection_abo it has no checksum,
        // checksumAnyDay, isNavigationAbo or connection columns, so every later position is
        // shifted down by four.
        this.intervalAboInsertionAdapter = new androidx.room.EntityInsertionAdapter<IntervalPushAbo>(abstractDatabase) {
            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement support, IntervalPushAbo pushAbo) {
                if (pushAbo.getId() == null) {
                    support.bindNull(1);
                } else {
                    support.bindString(1, pushAbo.getId());
                }
                // Position 2 here is reqParams, which is position 6 in connection_abo; the indices
                // must follow this table's own column list in createQuery.
                String _tmp = ConnectionConverter.connectionRequestParamsToString(pushAbo.getReqParams());
                if (_tmp == null) {
                    support.bindNull(2);
                } else {
                    support.bindString(2, _tmp);
                }
                String _tmp_1 = AboConverters.statusToString(pushAbo.getStatus());
                if (_tmp_1 == null) {
                    support.bindNull(3);
                } else {
                    support.bindString(3, _tmp_1);
                }
                String _tmp_2 = AboConverters.weekdaysToString(pushAbo.getSelectedWeekdays());
                if (_tmp_2 == null) {
                    support.bindNull(4);
                } else {
                    support.bindString(4, _tmp_2);
                }
                if (pushAbo.getPartDescription() == null) {
                    support.bindNull(5);
                } else {
                    support.bindString(5, pushAbo.getPartDescription());
                }
                String _tmp_3 = AboConverters.stringListToString(pushAbo.getMonitorFlags());
                if (_tmp_3 == null) {
                    support.bindNull(6);
                } else {
                    support.bindString(6, _tmp_3);
                }
                Long _tmp_4 = ConnectionConverter.myCalendarToTimestamp(pushAbo.getEndDate());
                if (_tmp_4 == null) {
                    support.bindNull(7);
                } else {
                    support.bindLong(7, _tmp_4.longValue());
                }
                String _tmp_5 = AboConverters.stringListToString(pushAbo.getSubscribedChannelIds());
                if (_tmp_5 == null) {
                    support.bindNull(8);
                } else {
                    support.bindString(8, _tmp_5);
                }
                // noSound at position 9, stored as 1 or 0.
                support.bindLong(9, pushAbo.getNoSound() ? 1L : 0L);
                Long _tmp_6 = ConnectionConverter.myCalendarToTimestamp(pushAbo.getPauseLimit());
                if (_tmp_6 == null) {
                    support.bindNull(10);
                } else {
                    support.bindLong(10, _tmp_6.longValue());
                }
                support.bindLong(11, (long) pushAbo.getNotifyDepartureWithoutRTMin());
                support.bindLong(12, (long) pushAbo.getNotifyLeadTime());
                support.bindLong(13, (long) pushAbo.getNotifyInitialDelay());
            }

            @Override
            public String createQuery() {
                // The 13 placeholders must stay equal in number to the columns listed and to the
                // highest index bound above.
                return "INSERT OR REPLACE INTO `interval_abo` (`id`,`reqParams`,`status`,`selectedWeekdays`,`partDescription`,`monitorFlags`,`endDate`,`subscribedChannelIds`,`noSound`,`pauseLimit`,`notifyDepartureWithoutRTMin`,`notifyLeadTime`,`notifyInitialDelay`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Binds journey abos to 17 columns: departure and arrival locations and times plus the
        // serialized journey, followed by the same shared settings columns as the other abo
        // tables.
        this.journeyAboInsertionAdapter = new androidx.room.EntityInsertionAdapter<JourneyPushAbo>(abstractDatabase) {
            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement support, JourneyPushAbo pushAbo) {
                if (pushAbo.getId() == null) {
                    support.bindNull(1);
                } else {
                    support.bindString(1, pushAbo.getId());
                }
                // Locations are stored as strings by locationToString, and null results become
                // NULL.
                String string = ConnectionConverter.locationToString(pushAbo.getJourneyDepartureLocation());
                if (string == null) {
                    support.bindNull(2);
                } else {
                    support.bindString(2, string);
                }
                String string2 = ConnectionConverter.locationToString(pushAbo.getJourneyArrivalLocation());
                if (string2 == null) {
                    support.bindNull(3);
                } else {
                    support.bindString(3, string2);
                }
                Long _tmp = ConnectionConverter.myCalendarToTimestamp(pushAbo.getJourneyDepartureTime());
                if (_tmp == null) {
                    support.bindNull(4);
                } else {
                    support.bindLong(4, _tmp.longValue());
                }
                Long _tmp_2 = ConnectionConverter.myCalendarToTimestamp(pushAbo.getJourneyArrivalTime());
                if (_tmp_2 == null) {
                    support.bindNull(5);
                } else {
                    support.bindLong(5, _tmp_2.longValue());
                }
                // The journey is converted through the instance field __converters rather than a
                // static call, unlike every other column.
                String _tmp_3 = PushAboDao_Impl.this.__converters.journeyToString(pushAbo.getJourney());
                if (_tmp_3 == null) {
                    support.bindNull(6);
                } else {
                    support.bindString(6, _tmp_3);
                }
                String _tmp_4 = AboConverters.statusToString(pushAbo.getStatus());
                if (_tmp_4 == null) {
                    support.bindNull(7);
                } else {
                    support.bindString(7, _tmp_4);
                }
                String _tmp_5 = AboConverters.weekdaysToString(pushAbo.getSelectedWeekdays());
                if (_tmp_5 == null) {
                    support.bindNull(8);
                } else {
                    support.bindString(8, _tmp_5);
                }
                if (pushAbo.getPartDescription() == null) {
                    support.bindNull(9);
                } else {
                    support.bindString(9, pushAbo.getPartDescription());
                }
                String _tmp_6 = AboConverters.stringListToString(pushAbo.getMonitorFlags());
                if (_tmp_6 == null) {
                    support.bindNull(10);
                } else {
                    support.bindString(10, _tmp_6);
                }
                Long _tmp_7 = ConnectionConverter.myCalendarToTimestamp(pushAbo.getEndDate());
                if (_tmp_7 == null) {
                    support.bindNull(11);
                } else {
                    support.bindLong(11, _tmp_7.longValue());
                }
                String _tmp_8 = AboConverters.stringListToString(pushAbo.getSubscribedChannelIds());
                if (_tmp_8 == null) {
                    support.bindNull(12);
                } else {
                    support.bindString(12, _tmp_8);
                }
                support.bindLong(13, pushAbo.getNoSound() ? 1L : 0L);
                Long _tmp_9 = ConnectionConverter.myCalendarToTimestamp(pushAbo.getPauseLimit());
                if (_tmp_9 == null) {
                    support.bindNull(14);
                } else {
                    support.bindLong(14, _tmp_9.longValue());
                }
                support.bindLong(15, (long) pushAbo.getNotifyDepartureWithoutRTMin());
                support.bindLong(16, (long) pushAbo.getNotifyLeadTime());
                support.bindLong(17, (long) pushAbo.getNotifyInitialDelay());
            }

            @Override
            public String createQuery() {
                // The 17 placeholders match the 17 columns bound in bind above.
                return "INSERT OR REPLACE INTO `journey_abo` (`id`,`journeyDepartureLocation`,`journeyArrivalLocation`,`journeyDepartureTime`,`journeyArrivalTime`,`journey`,`status`,`selectedWeekdays`,`partDescription`,`monitorFlags`,`endDate`,`subscribedChannelIds`,`noSound`,`pauseLimit`,`notifyDepartureWithoutRTMin`,`notifyLeadTime`,`notifyInitialDelay`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Binds region abos to 14 columns: the region's name and numeric id take positions 2 and
        // 3, ahead of the shared settings columns.
        this.regionAboInsertionAdapter = new androidx.room.EntityInsertionAdapter<RegionPushAbo>(abstractDatabase) {
            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement support, RegionPushAbo pushAbo) {
                if (pushAbo.getId() == null) {
                    support.bindNull(1);
                } else {
                    support.bindString(1, pushAbo.getId());
                }
                if (pushAbo.getRegionName() == null) {
                    support.bindNull(2);
                } else {
                    support.bindString(2, pushAbo.getRegionName());
                }
                // regionId is an int and is always bound as a number, never NULL.
                support.bindLong(3, (long) pushAbo.getRegionId());
                String _tmp = AboConverters.statusToString(pushAbo.getStatus());
                if (_tmp == null) {
                    support.bindNull(4);
                } else {
                    support.bindString(4, _tmp);
                }
                String _tmp_1 = AboConverters.weekdaysToString(pushAbo.getSelectedWeekdays());
                if (_tmp_1 == null) {
                    support.bindNull(5);
                } else {
                    support.bindString(5, _tmp_1);
                }
                if (pushAbo.getPartDescription() == null) {
                    support.bindNull(6);
                } else {
                    support.bindString(6, pushAbo.getPartDescription());
                }
                String _tmp_2 = AboConverters.stringListToString(pushAbo.getMonitorFlags());
                if (_tmp_2 == null) {
                    support.bindNull(7);
                } else {
                    support.bindString(7, _tmp_2);
                }
                Long _tmp_3 = ConnectionConverter.myCalendarToTimestamp(pushAbo.getEndDate());
                if (_tmp_3 == null) {
                    support.bindNull(8);
                } else {
                    support.bindLong(8, _tmp_3.longValue());
                }
                String _tmp_4 = AboConverters.stringListToString(pushAbo.getSubscribedChannelIds());
                if (_tmp_4 == null) {
                    support.bindNull(9);
                } else {
                    support.bindString(9, _tmp_4);
                }
                support.bindLong(10, pushAbo.getNoSound() ? 1L : 0L);
                Long _tmp_5 = ConnectionConverter.myCalendarToTimestamp(pushAbo.getPauseLimit());
                if (_tmp_5 == null) {
                    support.bindNull(11);
                } else {
                    support.bindLong(11, _tmp_5.longValue());
                }
                support.bindLong(12, (long) pushAbo.getNotifyDepartureWithoutRTMin());
                support.bindLong(13, (long) pushAbo.getNotifyLeadTime());
                support.bindLong(14, (long) pushAbo.getNotifyInitialDelay());
            }

            @Override
            public String createQuery() {
                // 14 columns and 14 placeholders, matching bind above.
                return "INSERT OR REPLACE INTO `region_abo` (`id`,`regionName`,`regionId`,`status`,`selectedWeekdays`,`partDescription`,`monitorFlags`,`endDate`,`subscribedChannelIds`,`noSound`,`pauseLimit`,`notifyDepartureWithoutRTMin`,`notifyLeadTime`,`notifyInitialDelay`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Binds push events to 5 columns. The id is a primitive, so it is always bound as a
        // number.
        this.pushEventInsertionAdapter = new androidx.room.EntityInsertionAdapter<PushEvent>(abstractDatabase) {
            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement support, PushEvent pushEvent) {
                // An id of 0 is still bound here; the nullif in createQuery turns it into NULL
                // inside SQLite.
                support.bindLong(1, pushEvent.getId());
                Long _tmp = ConnectionConverter.myCalendarToTimestamp(pushEvent.getTimestamp());
                if (_tmp == null) {
                    support.bindNull(2);
                } else {
                    support.bindLong(2, _tmp.longValue());
                }
                if (pushEvent.getAboId() == null) {
                    support.bindNull(3);
                } else {
                    support.bindString(3, pushEvent.getAboId());
                }
                Long _tmp_1 = ConnectionConverter.myCalendarToTimestamp(pushEvent.getReceived());
                if (_tmp_1 == null) {
                    support.bindNull(4);
                } else {
                    support.bindLong(4, _tmp_1.longValue());
                }
                if (pushEvent.getMessage() == null) {
                    support.bindNull(5);
                } else {
                    support.bindString(5, pushEvent.getMessage());
                }
            }

            @Override
            public String createQuery() {
                // nullif(?, 0) makes an id of 0 NULL. For an INTEGER PRIMARY KEY column, SQLite
                // then assigns a fresh id, so a new event with id 0 is added instead of replacing
                // row 0.
                return "INSERT OR REPLACE INTO `push_event` (`id`,`timestamp`,`aboId`,`received`,`message`) VALUES (nullif(?, 0),?,?,?,?)";
            }
        };
        // Single-row deletes use "id = ?". When NULL is bound, the comparison is never true, so a
        // null id deletes nothing.
        this.deleteConnectionAboStatement = new androidx.room.SharedSQLiteStatement(abstractDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM connection_abo WHERE id = ?";
            }
        };
        this.deleteIntervalAboStatement = new androidx.room.SharedSQLiteStatement(abstractDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM interval_abo WHERE id = ?";
            }
        };
        this.deleteJourneyAboStatement = new androidx.room.SharedSQLiteStatement(abstractDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM journey_abo WHERE id = ?";
            }
        };
        this.deleteRegionAboStatement = new androidx.room.SharedSQLiteStatement(abstractDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM region_abo WHERE id = ?";
            }
        };
        // The delete-all statements take no parameters and clear the whole table.
        this.deleteAllConnectionAboStatement = new androidx.room.SharedSQLiteStatement(abstractDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM connection_abo";
            }
        };
        this.deleteAllIntervalAboStatement = new androidx.room.SharedSQLiteStatement(abstractDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM interval_abo";
            }
        };
        this.deleteAllJourneyAboStatement = new androidx.room.SharedSQLiteStatement(abstractDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM journey_abo";
            }
        };
        this.deleteAllRegionAboStatement = new androidx.room.SharedSQLiteStatement(abstractDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM region_abo";
            }
        };
        // Sets pauseLimit for one interval abo; parameter 1 is the timestamp and parameter 2 the
        // id, which IS also lets match NULL.
        this.updateIntervalAboPauseLimitStatement = new androidx.room.SharedSQLiteStatement(abstractDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE interval_abo SET pauseLimit = ? WHERE id IS ?";
            }
        };
        // Resets the navigation flag of one connection abo to 0, leaving its other columns
        // untouched.
        this.clearConnectionAboNavigationStatement = new androidx.room.SharedSQLiteStatement(abstractDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE connection_abo SET isNavigationAbo = 0 WHERE id IS ?";
            }
        };
        // Copies received into timestamp for the events of one abo; an event whose received is
        // NULL ends up with a NULL timestamp.
        this.updatePushEventTimestampForAboStatement = new androidx.room.SharedSQLiteStatement(abstractDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE push_event SET timestamp = received WHERE aboId IS ?";
            }
        };
        // Same copy as above for every row in push_event.
        this.updateAllPushEventTimestampStatement = new androidx.room.SharedSQLiteStatement(abstractDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE push_event SET timestamp = received";
            }
        };
        // Deletes one abo's events. With "=", a NULL aboId deletes nothing.
        this.deletePushEventsForAboStatement = new androidx.room.SharedSQLiteStatement(abstractDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM push_event WHERE aboId = ?";
            }
        };
        // Clears every push event regardless of abo.
        this.deleteAllPushEventsStatement = new androidx.room.SharedSQLiteStatement(abstractDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM push_event";
            }
        };
    }

    /**
     * Inserts the abo with the insertion adapter matching its concrete type.
     */
    @Override
    public void insertAbo(JourneyMonitor journeyMonitor) {
        // A null abo is rejected with an exception before any database call is made.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(journeyMonitor, "abo");
        // The instanceof checks run in this order, and the first one that matches decides which
        // table receives the row.
        if (journeyMonitor instanceof ConnectionPushAbo) {
            ConnectionPushAbo connectionPushAbo = (ConnectionPushAbo) journeyMonitor;
            // Room's check that this blocking call is not being made inside a suspending
            // (coroutine) transaction; it runs before the transaction is begun.
            this.database.assertNotSuspendingTransaction();
            this.database.beginTransaction();
            try {
                // The adapter binds the abo through its bind() override and executes its INSERT OR
                // REPLACE.
                this.connectionAboInsertionAdapter.insert(connectionPushAbo);
                this.database.setTransactionSuccessful();
            } finally {
                // endTransaction() sits in finally and runs whether or not the insert throws, while setTransactionSuccessful() is
                // reached only after insert() returns normally. Every branch follows this same order.
                this.database.endTransaction();
            }
        } else if (journeyMonitor instanceof IntervalPushAbo) {
            IntervalPushAbo intervalPushAbo = (IntervalPushAbo) journeyMonitor;
            this.database.assertNotSuspendingTransaction();
            this.database.beginTransaction();
            try {
                this.intervalAboInsertionAdapter.insert(intervalPushAbo);
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } else if (journeyMonitor instanceof JourneyPushAbo) {
            JourneyPushAbo journeyPushAbo = (JourneyPushAbo) journeyMonitor;
            this.database.assertNotSuspendingTransaction();
            this.database.beginTransaction();
            try {
                this.journeyAboInsertionAdapter.insert(journeyPushAbo);
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } else if (journeyMonitor instanceof RegionPushAbo) {
            RegionPushAbo regionPushAbo = (RegionPushAbo) journeyMonitor;
            this.database.assertNotSuspendingTransaction();
            this.database.beginTransaction();
            try {
                this.regionAboInsertionAdapter.insert(regionPushAbo);
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } else {
            // Any other JourneyMonitor subtype reaches this branch without any database work.
            throw new IllegalArgumentException("Unsupported PushAbo type");
        }
    }

    /**
     * Fills the event lists of the given map with the push events whose aboId is one of its keys.
     */
    public final void loadPushEventsByAboId(androidx.collection.ArrayMap<String, ArrayList<PushEvent>> map) {
        ArrayList<PushEvent> arrayList;
        // An empty map returns at once, so no query with an empty IN () list is ever built.
        if (!map.keySet().isEmpty()) {
            // Large maps are loaded in batches of at most 999 keys
            if (map.size() > 999) {
                // 999 matches SQLite's default limit on bound parameters per statement. For 2,500
                // keys the loop sends batches of 999, 999 and then 502, each through a recursive
                // call that takes the query path below.
                androidx.collection.ArrayMap<String, ArrayList<PushEvent>> arrayMap = new androidx.collection.ArrayMap<>(999);
                int size = map.size();
                int i = 0;
                int i2 = 0;
                while (i < size) {
                    // The batch map holds the same list objects as the caller's map, so the events
                    // the recursive calls add still land in the caller's lists.
                    arrayMap.put(map.keyAt(i), map.valueAt(i));
                    i2++;
                    // When the batch reaches 999 entries it is loaded, and a new map is started
                    // rather than clearing this one.
                    if (i2 == 999) {
                        loadPushEventsByAboId(arrayMap);
                        arrayMap = new androidx.collection.ArrayMap<>(999);
                        i2 = 0;
                    }
                    i++;
                }
                // Loads the leftover keys; when the size is an exact multiple of 999, i2 is 0 and
                // no empty batch is sent.
                if (i2 > 0) {
                    loadPushEventsByAboId(arrayMap);
                }
                // Returns here so that a large map is never also queried as a whole below.
                return;
            }
            StringBuilder builder = new StringBuilder();
            builder.append("SELECT `id`,`timestamp`,`aboId`,`received`,`message` FROM `push_event` WHERE `aboId` IN (");
            int size2 = map.size();
            // Appends one placeholder per key; for 3 keys this gives "?,?,?" inside the
            // parentheses.
            androidx.room.util.StringUtil.appendPlaceholders(builder, size2);
            builder.append(")");
            // The argument count equals the number of keys, and they are bound in keySet iteration
            // order starting at index 1.
            androidx.room.RoomSQLiteQuery acquire = androidx.room.RoomSQLiteQuery.acquire(builder.toString(), size2 + 0);
            Iterator<String> it = map.keySet().iterator();
            int i3 = 1;
            while (it.hasNext()) {
                String next = it.next();
                // A null key is bound as NULL, but "IN" never matches NULL, so a null key's list
                // receives no events.
                if (next == null) {
                    acquire.bindNull(i3);
                } else {
                    acquire.bindString(i3, next);
                }
                i3++;
            }
            // Runs the query without copying the cursor and without a cancellation signal; the
            // cursor is closed in finally.
            Cursor query = androidx.room.util.DBUtil.query(this.database, acquire, false, null);
            try {
                int columnIndex = androidx.room.util.CursorUtil.getColumnIndex(query, "aboId");
                // Without an aboId column the rows could not be matched to keys, so nothing is
                // loaded; getColumnIndex returns -1 for a missing column.
                if (columnIndex != -1) {
                    int columnIndex2 = androidx.room.util.CursorUtil.getColumnIndex(query, "id");
                    int columnIndex3 = androidx.room.util.CursorUtil.getColumnIndex(query, "timestamp");
                    int columnIndex4 = androidx.room.util.CursorUtil.getColumnIndex(query, "aboId");
                    int columnIndex5 = androidx.room.util.CursorUtil.getColumnIndex(query, "received");
                    int columnIndex6 = androidx.room.util.CursorUtil.getColumnIndex(query, "message");
                    while (query.moveToNext()) {
                        // The row's aboId selects the caller's list. A key mapped to a null value
                        // has no list, so its rows are skipped.
                        arrayList = map.get(query.getString(columnIndex));
                        if (arrayList != null) {
                            // The constructor takes aboId, received and message. A missing column
                            // gives null, and a NULL received gives whatever
                            // myCalendarFromTimestamp returns for null.
                            PushEvent pushEvent = new PushEvent(columnIndex4 == -1 ? null : query.getString(columnIndex4), columnIndex5 == -1 ? null : ConnectionConverter.myCalendarFromTimestamp(query.isNull(columnIndex5) ? null : Long.valueOf(query.getLong(columnIndex5))), columnIndex6 == -1 ? null : query.getString(columnIndex6));
                            if (columnIndex2 != -1) {
                                // id and timestamp are not constructor arguments, so they are set
                                // afterwards, and only when their columns exist.
                                pushEvent.setId(query.getInt(columnIndex2));
                            }
                            if (columnIndex3 != -1) {
                                // A NULL timestamp is passed to the converter as null, in the same
                                // way as received above.
                                pushEvent.setTimestamp(ConnectionConverter.myCalendarFromTimestamp(query.isNull(columnIndex3) ? null : Long.valueOf(query.getLong(columnIndex3))));
                            }
                            arrayList.add(pushEvent);
                        }
                    }
                }
            } finally {
                // Closing in finally releases the cursor even if a conversion throws partway
                // through the rows.
                query.close();
            }
        }
    }

    @Override
    public ConnectionPushAbo getConnectionAbo(String id) {
        // "id IS ?" lets a null id match a stored row whose id is NULL; LIMIT 1 keeps at most one
        // row.
        androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM connection_abo WHERE id IS ? LIMIT 1", 1);
        if (id == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, id);
        }
        // ConnectionAboQuery.call() runs the prepared query with this DAO and returns rows that
        // each wrap one abo.
        java.util.List<app.push5.ConnectionAboWithEvents> rows = new app.push5.ConnectionAboQuery(this, query).call();
        // An empty result gives null; otherwise the first row's abo is cast to the connection
        // type.
        return rows.isEmpty() ? null : (ConnectionPushAbo) rows.get(0).getAbo();
    }

    @Override
    public java.util.List<ConnectionPushAbo> getConnectionAbos() {
        // Rows come back in ascending id order, and that order is kept in the returned list.
        androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM connection_abo ORDER BY id", 0);
        java.util.List<app.push5.ConnectionAboWithEvents> rows = new app.push5.ConnectionAboQuery(this, query).call();
        // The list is sized to the row count, and only the abos are kept, not the row wrappers.
        ArrayList<ConnectionPushAbo> result = new ArrayList<>(rows.size());
        for (app.push5.ConnectionAboWithEvents row : rows) {
            result.add((ConnectionPushAbo) row.getAbo());
        }
        return result;
    }

    @Override
    public void deleteConnectionAbo(String id) {
        // Goes through executeWithId, so a null id is bound as NULL and matches no row.
        executeWithId(deleteConnectionAboStatement, id);
    }

    @Override
    public void deleteAllConnectionAbos() {
        // Clears connection_abo in one transaction.
        execute(deleteAllConnectionAboStatement);
    }

    @Override
    public IntervalPushAbo getIntervalAbo(String id) {
        // Same lookup as getConnectionAbo, against interval_abo.
        androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM interval_abo WHERE id IS ? LIMIT 1", 1);
        if (id == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, id);
        }
        // Rows are produced by IntervalAboQuery, and the first abo is cast to IntervalPushAbo.
        java.util.List<app.push5.IntervalAboWithEvents> rows = new app.push5.IntervalAboQuery(this, query).call();
        return rows.isEmpty() ? null : (IntervalPushAbo) rows.get(0).getAbo();
    }

    @Override
    public java.util.List<IntervalPushAbo> getIntervalAbos() {
        // All interval abos, ordered by id.
        androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM interval_abo ORDER BY id", 0);
        java.util.List<app.push5.IntervalAboWithEvents> rows = new app.push5.IntervalAboQuery(this, query).call();
        ArrayList<IntervalPushAbo> result = new ArrayList<>(rows.size());
        for (app.push5.IntervalAboWithEvents row : rows) {
            result.add((IntervalPushAbo) row.getAbo());
        }
        return result;
    }

    @Override
    public void deleteIntervalAbo(String id) {
        // Deletes only the row whose id equals the argument.
        executeWithId(deleteIntervalAboStatement, id);
    }

    @Override
    public void deleteAllIntervalAbos() {
        execute(deleteAllIntervalAboStatement);
    }

    @Override
    public JourneyPushAbo getJourneyAbo(String id) {
        // Same lookup pattern, against journey_abo.
        androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM journey_abo WHERE id IS ? LIMIT 1", 1);
        if (id == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, id);
        }
        java.util.List<app.push5.JourneyAboWithEvents> rows = new app.push5.JourneyAboQuery(this, query).call();
        return rows.isEmpty() ? null : (JourneyPushAbo) rows.get(0).getAbo();
    }

    @Override
    public java.util.List<JourneyPushAbo> getJourneyAbos() {
        // All journey abos, ordered by id and unwrapped from their rows below.
        androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM journey_abo ORDER BY id", 0);
        java.util.List<app.push5.JourneyAboWithEvents> rows = new app.push5.JourneyAboQuery(this, query).call();
        ArrayList<JourneyPushAbo> result = new ArrayList<>(rows.size());
        for (app.push5.JourneyAboWithEvents row : rows) {
            result.add((JourneyPushAbo) row.getAbo());
        }
        return result;
    }

    @Override
    public void deleteJourneyAbo(String id) {
        executeWithId(deleteJourneyAboStatement, id);
    }

    @Override
    public void deleteAllJourneyAbos() {
        execute(deleteAllJourneyAboStatement);
    }

    @Override
    public RegionPushAbo getRegionAbo(String id) {
        // Same lookup pattern, against region_abo.
        androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM region_abo WHERE id IS ? LIMIT 1", 1);
        if (id == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, id);
        }
        java.util.List<app.push5.RegionAboWithEvents> rows = new app.push5.RegionAboQuery(this, query).call();
        return rows.isEmpty() ? null : (RegionPushAbo) rows.get(0).getAbo();
    }

    @Override
    public java.util.List<RegionPushAbo> getRegionAbos() {
        // All region abos, ordered by id and unwrapped from their rows below.
        androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM region_abo ORDER BY id", 0);
        java.util.List<app.push5.RegionAboWithEvents> rows = new app.push5.RegionAboQuery(this, query).call();
        ArrayList<RegionPushAbo> result = new ArrayList<>(rows.size());
        for (app.push5.RegionAboWithEvents row : rows) {
            result.add((RegionPushAbo) row.getAbo());
        }
        return result;
    }

    @Override
    public void deleteRegionAbo(String id) {
        executeWithId(deleteRegionAboStatement, id);
    }

    @Override
    public void deleteAllRegionAbos() {
        execute(deleteAllRegionAboStatement);
    }

    @Override
    public void deletePushEventsForAbo(String aboId) {
        // Removes the events whose aboId equals the argument; the abo rows themselves are not
        // touched.
        executeWithId(deletePushEventsForAboStatement, aboId);
    }

    @Override
    public void deleteAllPushEvents() {
        execute(deleteAllPushEventsStatement);
    }

    @Override
    public void markAllAsRead() {
        // Copies received into timestamp for every event in one statement.
        execute(updateAllPushEventTimestampStatement);
    }

    /**
     * Runs a shared update or delete statement with one parameter in a transaction; a null id is
     * bound as NULL.
     */
    private void executeWithId(androidx.room.SharedSQLiteStatement statement, String id) {
        // The check comes before acquire(), so a failing check leaves the shared statement
        // untouched.
        this.database.assertNotSuspendingTransaction();
        // acquire() returns the shared compiled statement if no other caller holds it; it must be
        // returned through release() below.
        androidx.sqlite.db.SupportSQLiteStatement stmt = statement.acquire();
        if (id == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, id);
        }
        // The parameter is bound before the transaction begins; only the execute step runs inside
        // it.
        this.database.beginTransaction();
        try {
            // The count of changed rows is not used; zero matches is not treated as an error.
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            // The transaction ends before the statement is released, and both steps are in
            // finally, so they run even if executeUpdateDelete throws.
            this.database.endTransaction();
            statement.release(stmt);
        }
    }

    /**
     * Runs a shared update or delete statement without parameters in a transaction.
     */
    private void execute(androidx.room.SharedSQLiteStatement statement) {
        // Same order as executeWithId, without the binding step.
        this.database.assertNotSuspendingTransaction();
        androidx.sqlite.db.SupportSQLiteStatement stmt = statement.acquire();
        this.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            // Ending the transaction and releasing the statement both happen in finally, so a
            // failing statement is still handed back for reuse.
            this.database.endTransaction();
            statement.release(stmt);
        }
    }
}
