/*
 * Implements the push database for Room. It names the five tables whose changes are tracked,
 * creates them with SQL when the file is new, checks that each table's columns match what the
 * entities expect, and can empty every table in one transaction. RoomOpenHelper drives the
 * delegate built in createOpenHelper, calling its creation, validation and open hooks while the
 * file is opened. The DAO is built lazily once per database object and shared from then on.
 */
package de.talnolor.data.push;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import push.PushAboDao;
import push.PushAboDao_Impl;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
public final class PushDatabase_Impl extends PushDatabase {
    /**
     * volatile so the unlocked null check in getPushDao sees a DAO only after it is fully
     * constructed.
     */
    public volatile PushAboDao _pushDao;

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // The two empty maps mean no shadow tables and no views. The five names listed are the
        // tables whose writes notify observers, so a new table must be added here as well as in
        // the schema.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "connection_abo", "interval_abo", "journey_abo", "region_abo", "push_event");
    }

    @Override
    public androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration databaseConfiguration) {
        // Delegate(1) declares schema version 1; RoomOpenHelper compares it with the file's stored
        // version to decide between creating, migrating or simply opening.
        RoomOpenHelper openHelper = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(1) {
            // creates all tables
            @Override
            public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase supportSqliteDatabase) {
                androidx.sqlite.db.framework.FrameworkSQLiteDatabase frameworkDatabase = (androidx.sqlite.db.framework.FrameworkSQLiteDatabase) supportSqliteDatabase;
                // The four subscription tables share eleven trailing columns, from status to
                // notifyInitialDelay. connection_abo adds id, checksum, checksumAnyDay,
                // isNavigationAbo, connection and reqParams, giving 6 + 11 = 17 columns. IF NOT
                // EXISTS makes a repeated run harmless.
                frameworkDatabase.execSQL("CREATE TABLE IF NOT EXISTS `connection_abo` (`id` TEXT NOT NULL, `checksum` TEXT, `checksumAnyDay` TEXT, `isNavigationAbo` INTEGER NOT NULL, `connection` TEXT NOT NULL, `reqParams` TEXT NOT NULL, `status` TEXT NOT NULL, `selectedWeekdays` TEXT NOT NULL, `partDescription` TEXT, `monitorFlags` TEXT, `endDate` INTEGER, `subscribedChannelIds` TEXT NOT NULL, `noSound` INTEGER NOT NULL, `pauseLimit` INTEGER, `notifyDepartureWithoutRTMin` INTEGER NOT NULL, `notifyLeadTime` INTEGER NOT NULL, `notifyInitialDelay` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Only id and reqParams come before the shared columns, so 2 + 11 = 13 columns.
                frameworkDatabase.execSQL("CREATE TABLE IF NOT EXISTS `interval_abo` (`id` TEXT NOT NULL, `reqParams` TEXT NOT NULL, `status` TEXT NOT NULL, `selectedWeekdays` TEXT NOT NULL, `partDescription` TEXT, `monitorFlags` TEXT, `endDate` INTEGER, `subscribedChannelIds` TEXT NOT NULL, `noSound` INTEGER NOT NULL, `pauseLimit` INTEGER, `notifyDepartureWithoutRTMin` INTEGER NOT NULL, `notifyLeadTime` INTEGER NOT NULL, `notifyInitialDelay` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // id plus five journey columns plus the eleven shared ones, so 1 + 5 + 11 = 17
                // columns; the departure and arrival columns may be NULL.
                frameworkDatabase.execSQL("CREATE TABLE IF NOT EXISTS `journey_abo` (`id` TEXT NOT NULL, `journeyDepartureLocation` TEXT, `journeyArrivalLocation` TEXT, `journeyDepartureTime` INTEGER, `journeyArrivalTime` INTEGER, `journey` TEXT NOT NULL, `status` TEXT NOT NULL, `selectedWeekdays` TEXT NOT NULL, `partDescription` TEXT, `monitorFlags` TEXT, `endDate` INTEGER, `subscribedChannelIds` TEXT NOT NULL, `noSound` INTEGER NOT NULL, `pauseLimit` INTEGER, `notifyDepartureWithoutRTMin` INTEGER NOT NULL, `notifyLeadTime` INTEGER NOT NULL, `notifyInitialDelay` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // id, regionName and regionId plus the eleven shared columns, so 3 + 11 = 14;
                // regionId is NOT NULL while regionName may be NULL.
                frameworkDatabase.execSQL("CREATE TABLE IF NOT EXISTS `region_abo` (`id` TEXT NOT NULL, `regionName` TEXT, `regionId` INTEGER NOT NULL, `status` TEXT NOT NULL, `selectedWeekdays` TEXT NOT NULL, `partDescription` TEXT, `monitorFlags` TEXT, `endDate` INTEGER, `subscribedChannelIds` TEXT NOT NULL, `noSound` INTEGER NOT NULL, `pauseLimit` INTEGER, `notifyDepartureWithoutRTMin` INTEGER NOT NULL, `notifyLeadTime` INTEGER NOT NULL, `notifyInitialDelay` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Unlike the subscription tables, which use a TEXT id supplied by the caller,
                // push_event numbers its rows itself, and aboId is plain TEXT with no foreign key.
                frameworkDatabase.execSQL("CREATE TABLE IF NOT EXISTS `push_event` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER, `aboId` TEXT NOT NULL, `received` INTEGER NOT NULL, `message` TEXT NOT NULL)");
                // Room keeps its identity hash in this table so that a later open can tell whether
                // the file was built from the same schema.
                frameworkDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed row id 42 together with INSERT OR REPLACE keeps exactly one hash row;
                // the value must match the identity hash passed to RoomOpenHelper below.
                frameworkDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '04c006dda9cbfd884e25d575a0546445')");
            }

            // drops all tables and notifies the registered callbacks of the destructive migration
            @Override
            public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase supportSqliteDatabase) {
                // IF EXISTS lets the drop succeed even when some tables were never created. No
                // table declares foreign keys, so the order of the drops does not matter.
                supportSqliteDatabase.execSQL("DROP TABLE IF EXISTS `connection_abo`");
                supportSqliteDatabase.execSQL("DROP TABLE IF EXISTS `interval_abo`");
                supportSqliteDatabase.execSQL("DROP TABLE IF EXISTS `journey_abo`");
                supportSqliteDatabase.execSQL("DROP TABLE IF EXISTS `region_abo`");
                supportSqliteDatabase.execSQL("DROP TABLE IF EXISTS `push_event`");
                // mCallbacks holds the callbacks registered on the builder; through getInstance
                // that includes PushAboMigration. The null check covers a database built without
                // any.
                if (PushDatabase_Impl.this.mCallbacks != null) {
                    int size = PushDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        PushDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(supportSqliteDatabase);
                    }
                }
            }

            // notifies the registered callbacks that the database was created
            @Override
            public void onCreate(androidx.sqlite.db.SupportSQLiteDatabase supportSqliteDatabase) {
                if (PushDatabase_Impl.this.mCallbacks != null) {
                    int size = PushDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        PushDatabase_Impl.this.mCallbacks.get(i).onCreate(supportSqliteDatabase);
                    }
                }
            }

            // keeps the opened database and initializes it
            @Override
            public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase supportSqliteDatabase) {
                // The open database is stored before anything else so that the instance already
                // refers to it while the tracker and callbacks below run.
                PushDatabase_Impl.this.mDatabase = supportSqliteDatabase;
                // Tracker setup comes before the callbacks, so changes made by an onOpen callback
                // can already be observed.
                PushDatabase_Impl.this.internalInitInvalidationTracker(supportSqliteDatabase);
                if (PushDatabase_Impl.this.mCallbacks != null) {
                    int size = PushDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        // A null entry throws NullPointerException here.
                        Objects.requireNonNull(PushDatabase_Impl.this.mCallbacks.get(i)).onOpen(supportSqliteDatabase);
                    }
                }
            }

            // runs before a migration
            @Override
            public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase supportSqliteDatabase) {
                // Removes Room's full-text-search sync triggers before migrations alter tables;
                // this schema declares no full-text tables.
                androidx.room.util.DBUtil.dropFtsSyncTriggers(supportSqliteDatabase);
            }

            // runs after a migration
            @Override
            public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase supportSqliteDatabase) {
            }

            // compares the expected schema with the one found in the database
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase supportSqliteDatabase) {
                // Each table is checked in turn against the file and the first mismatch ends the
                // check. The initial capacity of 17 matches the column count of connection_abo.
                HashMap<String, TableInfo.Column> map = new HashMap<>(17);
                // Column arguments are name, SQL type, whether NOT NULL, position in the primary
                // key (1 for id, 0 for every other column) and default value (none).
                map.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                map.put("checksum", new TableInfo.Column("checksum", "TEXT", false, 0, null, 1));
                map.put("checksumAnyDay", new TableInfo.Column("checksumAnyDay", "TEXT", false, 0, null, 1));
                map.put("isNavigationAbo", new TableInfo.Column("isNavigationAbo", "INTEGER", true, 0, null, 1));
                map.put("connection", new TableInfo.Column("connection", "TEXT", true, 0, null, 1));
                map.put("reqParams", new TableInfo.Column("reqParams", "TEXT", true, 0, null, 1));
                map.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
                map.put("selectedWeekdays", new TableInfo.Column("selectedWeekdays", "TEXT", true, 0, null, 1));
                map.put("partDescription", new TableInfo.Column("partDescription", "TEXT", false, 0, null, 1));
                map.put("monitorFlags", new TableInfo.Column("monitorFlags", "TEXT", false, 0, null, 1));
                map.put("endDate", new TableInfo.Column("endDate", "INTEGER", false, 0, null, 1));
                map.put("subscribedChannelIds", new TableInfo.Column("subscribedChannelIds", "TEXT", true, 0, null, 1));
                map.put("noSound", new TableInfo.Column("noSound", "INTEGER", true, 0, null, 1));
                map.put("pauseLimit", new TableInfo.Column("pauseLimit", "INTEGER", false, 0, null, 1));
                map.put("notifyDepartureWithoutRTMin", new TableInfo.Column("notifyDepartureWithoutRTMin", "INTEGER", true, 0, null, 1));
                map.put("notifyLeadTime", new TableInfo.Column("notifyLeadTime", "INTEGER", true, 0, null, 1));
                map.put("notifyInitialDelay", new TableInfo.Column("notifyInitialDelay", "INTEGER", true, 0, null, 1));
                TableInfo tableInfo = new TableInfo("connection_abo", map, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                // Reads the actual layout from the opened file. A missing table yields a TableInfo
                // without columns, which then fails the comparison.
                TableInfo tableInfoRead = TableInfo.read(supportSqliteDatabase, "connection_abo");
                // Any difference in a column's name, type, nullability or key position fails the
                // check. The message prints the expected and the found layout so the differing
                // column can be spotted.
                if (!tableInfo.equals(tableInfoRead)) {
                    return new RoomOpenHelper.ValidationResult(false, "connection_abo(de.talnolor.data.ConnectionPushAbo).\n Expected:\n" + tableInfo + "\n Found:\n" + tableInfoRead);
                }
                // Capacity 13 equals the interval_abo columns listed below.
                HashMap<String, TableInfo.Column> map2 = new HashMap<>(13);
                map2.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                map2.put("reqParams", new TableInfo.Column("reqParams", "TEXT", true, 0, null, 1));
                map2.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
                map2.put("selectedWeekdays", new TableInfo.Column("selectedWeekdays", "TEXT", true, 0, null, 1));
                map2.put("partDescription", new TableInfo.Column("partDescription", "TEXT", false, 0, null, 1));
                map2.put("monitorFlags", new TableInfo.Column("monitorFlags", "TEXT", false, 0, null, 1));
                map2.put("endDate", new TableInfo.Column("endDate", "INTEGER", false, 0, null, 1));
                map2.put("subscribedChannelIds", new TableInfo.Column("subscribedChannelIds", "TEXT", true, 0, null, 1));
                map2.put("noSound", new TableInfo.Column("noSound", "INTEGER", true, 0, null, 1));
                map2.put("pauseLimit", new TableInfo.Column("pauseLimit", "INTEGER", false, 0, null, 1));
                map2.put("notifyDepartureWithoutRTMin", new TableInfo.Column("notifyDepartureWithoutRTMin", "INTEGER", true, 0, null, 1));
                map2.put("notifyLeadTime", new TableInfo.Column("notifyLeadTime", "INTEGER", true, 0, null, 1));
                map2.put("notifyInitialDelay", new TableInfo.Column("notifyInitialDelay", "INTEGER", true, 0, null, 1));
                TableInfo tableInfo2 = new TableInfo("interval_abo", map2, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                TableInfo tableInfoRead2 = TableInfo.read(supportSqliteDatabase, "interval_abo");
                if (!tableInfo2.equals(tableInfoRead2)) {
                    return new RoomOpenHelper.ValidationResult(false, "interval_abo(de.talnolor.data.IntervalPushAbo).\n Expected:\n" + tableInfo2 + "\n Found:\n" + tableInfoRead2);
                }
                // Capacity 17 equals the journey_abo columns listed below.
                HashMap<String, TableInfo.Column> map3 = new HashMap<>(17);
                map3.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                map3.put("journeyDepartureLocation", new TableInfo.Column("journeyDepartureLocation", "TEXT", false, 0, null, 1));
                map3.put("journeyArrivalLocation", new TableInfo.Column("journeyArrivalLocation", "TEXT", false, 0, null, 1));
                map3.put("journeyDepartureTime", new TableInfo.Column("journeyDepartureTime", "INTEGER", false, 0, null, 1));
                map3.put("journeyArrivalTime", new TableInfo.Column("journeyArrivalTime", "INTEGER", false, 0, null, 1));
                map3.put("journey", new TableInfo.Column("journey", "TEXT", true, 0, null, 1));
                map3.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
                map3.put("selectedWeekdays", new TableInfo.Column("selectedWeekdays", "TEXT", true, 0, null, 1));
                map3.put("partDescription", new TableInfo.Column("partDescription", "TEXT", false, 0, null, 1));
                map3.put("monitorFlags", new TableInfo.Column("monitorFlags", "TEXT", false, 0, null, 1));
                map3.put("endDate", new TableInfo.Column("endDate", "INTEGER", false, 0, null, 1));
                map3.put("subscribedChannelIds", new TableInfo.Column("subscribedChannelIds", "TEXT", true, 0, null, 1));
                map3.put("noSound", new TableInfo.Column("noSound", "INTEGER", true, 0, null, 1));
                map3.put("pauseLimit", new TableInfo.Column("pauseLimit", "INTEGER", false, 0, null, 1));
                map3.put("notifyDepartureWithoutRTMin", new TableInfo.Column("notifyDepartureWithoutRTMin", "INTEGER", true, 0, null, 1));
                map3.put("notifyLeadTime", new TableInfo.Column("notifyLeadTime", "INTEGER", true, 0, null, 1));
                map3.put("notifyInitialDelay", new TableInfo.Column("notifyInitialDelay", "INTEGER", true, 0, null, 1));
                TableInfo tableInfo3 = new TableInfo("journey_abo", map3, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                TableInfo tableInfoRead3 = TableInfo.read(supportSqliteDatabase, "journey_abo");
                if (!tableInfo3.equals(tableInfoRead3)) {
                    return new RoomOpenHelper.ValidationResult(false, "journey_abo(de.talnolor.data.JourneyPushAbo).\n Expected:\n" + tableInfo3 + "\n Found:\n" + tableInfoRead3);
                }
                // Capacity 14 equals the region_abo columns listed below.
                HashMap<String, TableInfo.Column> map4 = new HashMap<>(14);
                map4.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                map4.put("regionName", new TableInfo.Column("regionName", "TEXT", false, 0, null, 1));
                map4.put("regionId", new TableInfo.Column("regionId", "INTEGER", true, 0, null, 1));
                map4.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
                map4.put("selectedWeekdays", new TableInfo.Column("selectedWeekdays", "TEXT", true, 0, null, 1));
                map4.put("partDescription", new TableInfo.Column("partDescription", "TEXT", false, 0, null, 1));
                map4.put("monitorFlags", new TableInfo.Column("monitorFlags", "TEXT", false, 0, null, 1));
                map4.put("endDate", new TableInfo.Column("endDate", "INTEGER", false, 0, null, 1));
                map4.put("subscribedChannelIds", new TableInfo.Column("subscribedChannelIds", "TEXT", true, 0, null, 1));
                map4.put("noSound", new TableInfo.Column("noSound", "INTEGER", true, 0, null, 1));
                map4.put("pauseLimit", new TableInfo.Column("pauseLimit", "INTEGER", false, 0, null, 1));
                map4.put("notifyDepartureWithoutRTMin", new TableInfo.Column("notifyDepartureWithoutRTMin", "INTEGER", true, 0, null, 1));
                map4.put("notifyLeadTime", new TableInfo.Column("notifyLeadTime", "INTEGER", true, 0, null, 1));
                map4.put("notifyInitialDelay", new TableInfo.Column("notifyInitialDelay", "INTEGER", true, 0, null, 1));
                TableInfo tableInfo4 = new TableInfo("region_abo", map4, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                TableInfo tableInfoRead4 = TableInfo.read(supportSqliteDatabase, "region_abo");
                if (!tableInfo4.equals(tableInfoRead4)) {
                    return new RoomOpenHelper.ValidationResult(false, "region_abo(de.talnolor.data.RegionPushAbo).\n Expected:\n" + tableInfo4 + "\n Found:\n" + tableInfoRead4);
                }
                HashMap<String, TableInfo.Column> map5 = new HashMap<>(5);
                // Here id is an INTEGER primary key, unlike the TEXT ids of the four subscription
                // tables.
                map5.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                map5.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, 1));
                map5.put("aboId", new TableInfo.Column("aboId", "TEXT", true, 0, null, 1));
                map5.put("received", new TableInfo.Column("received", "INTEGER", true, 0, null, 1));
                map5.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, 1));
                TableInfo tableInfo5 = new TableInfo("push_event", map5, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                TableInfo tableInfoRead5 = TableInfo.read(supportSqliteDatabase, "push_event");
                // Only this last branch reports success, so true is returned only when all five
                // tables have matched.
                if (tableInfo5.equals(tableInfoRead5)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "push_event(de.talnolor.data.PushEvent).\n Expected:\n" + tableInfo5 + "\n Found:\n" + tableInfoRead5);
            }
        }, "04c006dda9cbfd884e25d575a0546445", "20b014fa1428a1155c6a1392f5e3d217");
        // Context and name come from the builder configuration; for a database built through
        // getInstance the name is the file name set there.
        Context context = databaseConfiguration.context;
        String name = databaseConfiguration.name;
        // Fails early with a clear message, because the helper configuration below cannot be built
        // without a context.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // The delegate helper is passed as the callback, so the factory's helper routes its
        // create, upgrade and open events through RoomOpenHelper.
        androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration configuration = new androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration(context, name, openHelper, false, false);
        // The factory chosen in the builder configuration produces the actual SQLite helper; this
        // method only supplies its configuration.
        return databaseConfiguration.sqliteOpenHelperFactory.create(configuration);
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, unless main-thread queries were allowed when the
        // database was built.
        super.assertNotMainThread();
        androidx.sqlite.db.SupportSQLiteDatabase database = super.getOpenHelper().getWritableDatabase();
        try {
            // The five deletes run in one transaction, so either every table is emptied or, on
            // failure, none is.
            super.beginTransaction();
            database.execSQL("DELETE FROM `connection_abo`");
            database.execSQL("DELETE FROM `interval_abo`");
            database.execSQL("DELETE FROM `journey_abo`");
            database.execSQL("DELETE FROM `region_abo`");
            // Rows are deleted but the tables stay, so the schema and the stored identity hash
            // remain unchanged.
            database.execSQL("DELETE FROM `push_event`");
            super.setTransactionSuccessful();
        } finally {
            // Runs even when a delete throws; without setTransactionSuccessful the transaction is
            // rolled back here.
            super.endTransaction();
            // A full write-ahead-log checkpoint moves the deletions into the main file before it
            // is compacted; the returned cursor is closed at once because only the side effect
            // matters.
            database.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so compaction is skipped when an outer
            // transaction opened by the caller is still active.
            if (!database.inTransaction()) {
                database.execSQL("VACUUM");
            }
        }
    }

    @Override
    public PushAboDao getPushDao() {
        PushAboDao aboDao;
        // Fast path without a lock once the DAO exists; the volatile field makes this read safe
        // across threads.
        if (this._pushDao != null) {
            return this._pushDao;
        }
        // Locks on the database object so two threads racing past the first check still create
        // only one DAO.
        synchronized (this) {
            if (this._pushDao == null) {
                this._pushDao = new PushAboDao_Impl(this);
            }
            // Copied into a local inside the lock so the returned value is the one just checked or
            // created.
            aboDao = this._pushDao;
        }
        return aboDao;
    }
}
