/*
 * Declares an abstract Room database that exposes one DAO and keeps a single shared instance. The
 * companion's getInstance builds that instance lazily with double-checked locking and registers
 * PushAboMigration as a builder callback before building.
 */
package de.talnolor.data.push;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;

import push.PushAboDao;
import app.push5.PushAboMigration;

import androidx.room.Room;
import androidx.room.RoomDatabase;
public abstract class PushDatabase extends RoomDatabase {
    /**
     * volatile so a thread that reads a non-null reference outside the lock also sees the fully
     * built database.
     */
    public static volatile PushDatabase instance;
    public static final Companion companion = new Companion(null);

    public abstract PushAboDao getPushDao();

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
        }

        public final PushDatabase getInstance(Context context) {
            PushDatabase pushDatabase = PushDatabase.instance;
            if (pushDatabase == null) {
                synchronized (this) {
                    // Read again inside the lock because another thread may have built the
                    // instance while this one waited, which would otherwise create a second
                    // database.
                    pushDatabase = PushDatabase.instance;
                    if (pushDatabase == null) {
                        // The application context keeps the singleton from holding on to whatever
                        // component called it, and the fixed file name makes every call open the
                        // same database file.
                        RoomDatabase.Builder builder = Room.databaseBuilder(context.getApplicationContext(), PushDatabase.class, "haf-push-database");
                        PushAboMigration migration = new PushAboMigration();
                        // Added through addCallback, so PushAboMigration runs as a
                        // RoomDatabase.Callback on database events, not as a versioned schema
                        // Migration.
                        builder.addCallback(migration);
                        RoomDatabase database = builder.build();
                        PushDatabase.instance = (PushDatabase) database;
                        pushDatabase = (PushDatabase) database;
                    }
                }
            }
            return pushDatabase;
        }
    }
}
