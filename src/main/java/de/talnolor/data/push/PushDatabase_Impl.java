package de.talnolor.data.push;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import pushdb.AboDao;
import pushdb.PushAboDao_Impl;

import v0.i_2;
import v0.l_2;

import x0.d_2;

/**
 * Every column in the CREATE statements below has to agree with the expected schema built in f. If
 * they differ, validation of the opened database fails.
 */
public final class PushDatabase_Impl extends PushDatabase {
    /**
     * Volatile so the unlocked check in getPushDao sees a fully created instance.
     */
    public volatile AboDao _pushDao;

    @Override
    public i_2 e() {
        // These are the same five tables that the create step makes.
        return new i_2(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "connection_abo", "interval_abo", "journey_abo", "region_abo", "push_event");
    }

    @Override
    public a1.b_2 f(v0.c_2 databaseConfiguration) {
        // The first string after the callback is the same value that the create step writes into
        // room_master_table.
        l_2 openHelper = new l_2(databaseConfiguration, new l_2.a_2(1) {
            // creates all tables
            @Override
            public void a(a1.a_2 supportSqliteDatabase) {
                b1.a_2 frameworkDatabase = (b1.a_2) supportSqliteDatabase;
                // IF NOT EXISTS keeps a table that is already present from making the statement
                // fail. The columns from status to notifyInitialDelay repeat in all four abo
                // tables and must stay in step with each map in f.
                frameworkDatabase.f.execSQL("CREATE TABLE IF NOT EXISTS `connection_abo` (`id` TEXT NOT NULL, `checksum` TEXT, `checksumAnyDay` TEXT, `isNavigationAbo` INTEGER NOT NULL, `connection` TEXT NOT NULL, `reqParams` TEXT NOT NULL, `status` TEXT NOT NULL, `selectedWeekdays` TEXT NOT NULL, `partDescription` TEXT, `monitorFlags` TEXT, `endDate` INTEGER, `subscribedChannelIds` TEXT NOT NULL, `noSound` INTEGER NOT NULL, `pauseLimit` INTEGER, `notifyDepartureWithoutRTMin` INTEGER NOT NULL, `notifyLeadTime` INTEGER NOT NULL, `notifyInitialDelay` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                frameworkDatabase.f.execSQL("CREATE TABLE IF NOT EXISTS `interval_abo` (`id` TEXT NOT NULL, `reqParams` TEXT NOT NULL, `status` TEXT NOT NULL, `selectedWeekdays` TEXT NOT NULL, `partDescription` TEXT, `monitorFlags` TEXT, `endDate` INTEGER, `subscribedChannelIds` TEXT NOT NULL, `noSound` INTEGER NOT NULL, `pauseLimit` INTEGER, `notifyDepartureWithoutRTMin` INTEGER NOT NULL, `notifyLeadTime` INTEGER NOT NULL, `notifyInitialDelay` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                frameworkDatabase.f.execSQL("CREATE TABLE IF NOT EXISTS `journey_abo` (`id` TEXT NOT NULL, `journeyDepartureLocation` TEXT, `journeyArrivalLocation` TEXT, `journeyDepartureTime` INTEGER, `journeyArrivalTime` INTEGER, `journey` TEXT NOT NULL, `status` TEXT NOT NULL, `selectedWeekdays` TEXT NOT NULL, `partDescription` TEXT, `monitorFlags` TEXT, `endDate` INTEGER, `subscribedChannelIds` TEXT NOT NULL, `noSound` INTEGER NOT NULL, `pauseLimit` INTEGER, `notifyDepartureWithoutRTMin` INTEGER NOT NULL, `notifyLeadTime` INTEGER NOT NULL, `notifyInitialDelay` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                frameworkDatabase.f.execSQL("CREATE TABLE IF NOT EXISTS `region_abo` (`id` TEXT NOT NULL, `regionName` TEXT, `regionId` INTEGER NOT NULL, `status` TEXT NOT NULL, `selectedWeekdays` TEXT NOT NULL, `partDescription` TEXT, `monitorFlags` TEXT, `endDate` INTEGER, `subscribedChannelIds` TEXT NOT NULL, `noSound` INTEGER NOT NULL, `pauseLimit` INTEGER, `notifyDepartureWithoutRTMin` INTEGER NOT NULL, `notifyLeadTime` INTEGER NOT NULL, `notifyInitialDelay` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // AUTOINCREMENT makes SQLite never reuse the id of a deleted row. aboId is plain
                // text with no constraint tying it to an abo table.
                frameworkDatabase.f.execSQL("CREATE TABLE IF NOT EXISTS `push_event` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER, `aboId` TEXT NOT NULL, `received` INTEGER NOT NULL, `message` TEXT NOT NULL)");
                frameworkDatabase.f.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The id is fixed, so INSERT OR REPLACE keeps exactly one row and overwrites it
                // each time this runs.
                frameworkDatabase.f.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '04c006dda9cbfd884e25d575a0546445')");
            }

            // notifies the registered callbacks that the database was created
            @Override
            public void b(a1.a_2 supportSqliteDatabase) {
                // The callback list may be null. The size is read once, before the loop.
                if (PushDatabase_Impl.this.h != null) {
                    int size = PushDatabase_Impl.this.h.size();
                    for (int i = 0; i < size; i++) {
                        PushDatabase_Impl.this.h.get(i).a(supportSqliteDatabase);
                    }
                }
            }

            // keeps the opened database and initializes it
            @Override
            public void c(a1.a_2 supportSqliteDatabase) {
                // The opened database is stored before i runs on it.
                PushDatabase_Impl.this.a = supportSqliteDatabase;
                PushDatabase_Impl.this.i(supportSqliteDatabase);
                if (PushDatabase_Impl.this.h != null) {
                    int size = PushDatabase_Impl.this.h.size();
                    for (int i = 0; i < size; i++) {
                        // This only checks that each registered entry is non-null and calls
                        // nothing on it. A null entry throws NullPointerException here.
                        Objects.requireNonNull(PushDatabase_Impl.this.h.get(i));
                    }
                }
            }

            // runs before a migration
            @Override
            public void e(a1.a_2 supportSqliteDatabase) {
                x0.b_2.a(supportSqliteDatabase);
            }

            // runs after a migration
            @Override
            public void d(a1.a_2 supportSqliteDatabase) {
            }

            // compares the expected schema with the one found in the database
            @Override
            public l_2.b_2 f(a1.a_2 supportSqliteDatabase) {
                // The capacity equals the column count: connection_abo has 17 columns,
                // interval_abo 13, journey_abo 17, region_abo 14 and push_event 5.
                HashMap<String, d_2.a_2> map = new HashMap<>(17);
                // The arguments are name, type, the NOT NULL flag and the primary-key position.
                // For example, id is ("TEXT", true, 1) for TEXT NOT NULL PRIMARY KEY, and checksum
                // is ("TEXT", false, 0) for a nullable column.
                map.put("id", new d_2.a_2("id", "TEXT", true, 1, null, 1));
                map.put("checksum", new d_2.a_2("checksum", "TEXT", false, 0, null, 1));
                map.put("checksumAnyDay", new d_2.a_2("checksumAnyDay", "TEXT", false, 0, null, 1));
                map.put("isNavigationAbo", new d_2.a_2("isNavigationAbo", "INTEGER", true, 0, null, 1));
                map.put("connection", new d_2.a_2("connection", "TEXT", true, 0, null, 1));
                map.put("reqParams", new d_2.a_2("reqParams", "TEXT", true, 0, null, 1));
                map.put("status", new d_2.a_2("status", "TEXT", true, 0, null, 1));
                map.put("selectedWeekdays", new d_2.a_2("selectedWeekdays", "TEXT", true, 0, null, 1));
                map.put("partDescription", new d_2.a_2("partDescription", "TEXT", false, 0, null, 1));
                map.put("monitorFlags", new d_2.a_2("monitorFlags", "TEXT", false, 0, null, 1));
                map.put("endDate", new d_2.a_2("endDate", "INTEGER", false, 0, null, 1));
                map.put("subscribedChannelIds", new d_2.a_2("subscribedChannelIds", "TEXT", true, 0, null, 1));
                map.put("noSound", new d_2.a_2("noSound", "INTEGER", true, 0, null, 1));
                map.put("pauseLimit", new d_2.a_2("pauseLimit", "INTEGER", false, 0, null, 1));
                map.put("notifyDepartureWithoutRTMin", new d_2.a_2("notifyDepartureWithoutRTMin", "INTEGER", true, 0, null, 1));
                map.put("notifyLeadTime", new d_2.a_2("notifyLeadTime", "INTEGER", true, 0, null, 1));
                map.put("notifyInitialDelay", new d_2.a_2("notifyInitialDelay", "INTEGER", true, 0, null, 1));
                d_2 tableInfo = new d_2("connection_abo", map, new HashSet<d_2.b_2>(0), new HashSet<d_2.d_3>(0));
                // The table is read back from the open database and compared with the expected
                // description. The first mismatch returns failure with both descriptions, and
                // later tables are not checked.
                d_2 tableInfoRead = d_2.a(supportSqliteDatabase, "connection_abo");
                if (!tableInfo.equals(tableInfoRead)) {
                    return new l_2.b_2(false, "connection_abo(de.talnolor.data.ConnectionPushAbo).\n Expected:\n" + tableInfo + "\n Found:\n" + tableInfoRead);
                }
                HashMap<String, d_2.a_2> map2 = new HashMap<>(13);
                map2.put("id", new d_2.a_2("id", "TEXT", true, 1, null, 1));
                map2.put("reqParams", new d_2.a_2("reqParams", "TEXT", true, 0, null, 1));
                map2.put("status", new d_2.a_2("status", "TEXT", true, 0, null, 1));
                map2.put("selectedWeekdays", new d_2.a_2("selectedWeekdays", "TEXT", true, 0, null, 1));
                map2.put("partDescription", new d_2.a_2("partDescription", "TEXT", false, 0, null, 1));
                map2.put("monitorFlags", new d_2.a_2("monitorFlags", "TEXT", false, 0, null, 1));
                map2.put("endDate", new d_2.a_2("endDate", "INTEGER", false, 0, null, 1));
                map2.put("subscribedChannelIds", new d_2.a_2("subscribedChannelIds", "TEXT", true, 0, null, 1));
                map2.put("noSound", new d_2.a_2("noSound", "INTEGER", true, 0, null, 1));
                map2.put("pauseLimit", new d_2.a_2("pauseLimit", "INTEGER", false, 0, null, 1));
                map2.put("notifyDepartureWithoutRTMin", new d_2.a_2("notifyDepartureWithoutRTMin", "INTEGER", true, 0, null, 1));
                map2.put("notifyLeadTime", new d_2.a_2("notifyLeadTime", "INTEGER", true, 0, null, 1));
                map2.put("notifyInitialDelay", new d_2.a_2("notifyInitialDelay", "INTEGER", true, 0, null, 1));
                d_2 tableInfo2 = new d_2("interval_abo", map2, new HashSet<d_2.b_2>(0), new HashSet<d_2.d_3>(0));
                d_2 tableInfoRead2 = d_2.a(supportSqliteDatabase, "interval_abo");
                if (!tableInfo2.equals(tableInfoRead2)) {
                    return new l_2.b_2(false, "interval_abo(de.talnolor.data.IntervalPushAbo).\n Expected:\n" + tableInfo2 + "\n Found:\n" + tableInfoRead2);
                }
                // journey_abo uses the same shared column entries as connection_abo, so a change
                // to one shared column must be made in every map.
                HashMap<String, d_2.a_2> map3 = new HashMap<>(17);
                map3.put("id", new d_2.a_2("id", "TEXT", true, 1, null, 1));
                map3.put("journeyDepartureLocation", new d_2.a_2("journeyDepartureLocation", "TEXT", false, 0, null, 1));
                map3.put("journeyArrivalLocation", new d_2.a_2("journeyArrivalLocation", "TEXT", false, 0, null, 1));
                map3.put("journeyDepartureTime", new d_2.a_2("journeyDepartureTime", "INTEGER", false, 0, null, 1));
                map3.put("journeyArrivalTime", new d_2.a_2("journeyArrivalTime", "INTEGER", false, 0, null, 1));
                map3.put("journey", new d_2.a_2("journey", "TEXT", true, 0, null, 1));
                map3.put("status", new d_2.a_2("status", "TEXT", true, 0, null, 1));
                map3.put("selectedWeekdays", new d_2.a_2("selectedWeekdays", "TEXT", true, 0, null, 1));
                map3.put("partDescription", new d_2.a_2("partDescription", "TEXT", false, 0, null, 1));
                map3.put("monitorFlags", new d_2.a_2("monitorFlags", "TEXT", false, 0, null, 1));
                map3.put("endDate", new d_2.a_2("endDate", "INTEGER", false, 0, null, 1));
                map3.put("subscribedChannelIds", new d_2.a_2("subscribedChannelIds", "TEXT", true, 0, null, 1));
                map3.put("noSound", new d_2.a_2("noSound", "INTEGER", true, 0, null, 1));
                map3.put("pauseLimit", new d_2.a_2("pauseLimit", "INTEGER", false, 0, null, 1));
                map3.put("notifyDepartureWithoutRTMin", new d_2.a_2("notifyDepartureWithoutRTMin", "INTEGER", true, 0, null, 1));
                map3.put("notifyLeadTime", new d_2.a_2("notifyLeadTime", "INTEGER", true, 0, null, 1));
                map3.put("notifyInitialDelay", new d_2.a_2("notifyInitialDelay", "INTEGER", true, 0, null, 1));
                d_2 tableInfo3 = new d_2("journey_abo", map3, new HashSet<d_2.b_2>(0), new HashSet<d_2.d_3>(0));
                d_2 tableInfoRead3 = d_2.a(supportSqliteDatabase, "journey_abo");
                if (!tableInfo3.equals(tableInfoRead3)) {
                    return new l_2.b_2(false, "journey_abo(de.talnolor.data.JourneyPushAbo).\n Expected:\n" + tableInfo3 + "\n Found:\n" + tableInfoRead3);
                }
                // regionId is the only INTEGER NOT NULL column here that is not shared with the
                // other abo tables.
                HashMap<String, d_2.a_2> map4 = new HashMap<>(14);
                map4.put("id", new d_2.a_2("id", "TEXT", true, 1, null, 1));
                map4.put("regionName", new d_2.a_2("regionName", "TEXT", false, 0, null, 1));
                map4.put("regionId", new d_2.a_2("regionId", "INTEGER", true, 0, null, 1));
                map4.put("status", new d_2.a_2("status", "TEXT", true, 0, null, 1));
                map4.put("selectedWeekdays", new d_2.a_2("selectedWeekdays", "TEXT", true, 0, null, 1));
                map4.put("partDescription", new d_2.a_2("partDescription", "TEXT", false, 0, null, 1));
                map4.put("monitorFlags", new d_2.a_2("monitorFlags", "TEXT", false, 0, null, 1));
                map4.put("endDate", new d_2.a_2("endDate", "INTEGER", false, 0, null, 1));
                map4.put("subscribedChannelIds", new d_2.a_2("subscribedChannelIds", "TEXT", true, 0, null, 1));
                map4.put("noSound", new d_2.a_2("noSound", "INTEGER", true, 0, null, 1));
                map4.put("pauseLimit", new d_2.a_2("pauseLimit", "INTEGER", false, 0, null, 1));
                map4.put("notifyDepartureWithoutRTMin", new d_2.a_2("notifyDepartureWithoutRTMin", "INTEGER", true, 0, null, 1));
                map4.put("notifyLeadTime", new d_2.a_2("notifyLeadTime", "INTEGER", true, 0, null, 1));
                map4.put("notifyInitialDelay", new d_2.a_2("notifyInitialDelay", "INTEGER", true, 0, null, 1));
                d_2 tableInfo4 = new d_2("region_abo", map4, new HashSet<d_2.b_2>(0), new HashSet<d_2.d_3>(0));
                d_2 tableInfoRead4 = d_2.a(supportSqliteDatabase, "region_abo");
                if (!tableInfo4.equals(tableInfoRead4)) {
                    return new l_2.b_2(false, "region_abo(de.talnolor.data.RegionPushAbo).\n Expected:\n" + tableInfo4 + "\n Found:\n" + tableInfoRead4);
                }
                HashMap<String, d_2.a_2> map5 = new HashMap<>(5);
                // The INTEGER id is marked not-null with primary-key position 1, which matches
                // INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL.
                map5.put("id", new d_2.a_2("id", "INTEGER", true, 1, null, 1));
                map5.put("timestamp", new d_2.a_2("timestamp", "INTEGER", false, 0, null, 1));
                map5.put("aboId", new d_2.a_2("aboId", "TEXT", true, 0, null, 1));
                map5.put("received", new d_2.a_2("received", "INTEGER", true, 0, null, 1));
                map5.put("message", new d_2.a_2("message", "TEXT", true, 0, null, 1));
                d_2 tableInfo5 = new d_2("push_event", map5, new HashSet<d_2.b_2>(0), new HashSet<d_2.d_3>(0));
                d_2 tableInfoRead5 = d_2.a(supportSqliteDatabase, "push_event");
                // The test is inverted here. The result is valid only when all five tables
                // matched, since every earlier mismatch has already returned.
                if (tableInfo5.equals(tableInfoRead5)) {
                    return new l_2.b_2(true, null);
                }
                return new l_2.b_2(false, "push_event(de.talnolor.data.PushEvent).\n Expected:\n" + tableInfo5 + "\n Found:\n" + tableInfoRead5);
            }
        }, "04c006dda9cbfd884e25d575a0546445", "20b014fa1428a1155c6a1392f5e3d217");
        Context context = databaseConfiguration.b;
        String name = databaseConfiguration.c;
        // Only the context is checked. The name is passed on as it is.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        a1.b_2.b_3 configuration = new a1.b_2.b_3(context, name, openHelper);
        return databaseConfiguration.a.a(configuration);
    }

    @Override
    public AboDao getPushDao() {
        AboDao aboDao;
        // The lock is skipped once the DAO exists. The second check under the lock ensures only
        // one PushAboDao_Impl is ever created per database instance.
        if (this._pushDao != null) {
            return this._pushDao;
        }
        synchronized (this) {
            if (this._pushDao == null) {
                this._pushDao = new PushAboDao_Impl(this);
            }
            aboDao = this._pushDao;
        }
        return aboDao;
    }
}
