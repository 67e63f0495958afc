/*
 * Opens one shared Room database for RSS items, channels and events, and moves older data into it.
 * getInstance builds the database once under a lock and attaches two upgrade paths. MIGRATION_1_2
 * runs when an existing version 1 file is opened. ChannelMigration is a callback that runs only
 * when Room creates a new file, and it copies channels from the legacy rsschannels database. Both
 * paths catch their own errors, so the database still opens after a failed step, with whatever
 * rows were already written.
 */
package de.talnolor.data.rss;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;
import androidx.room.migration.Migration;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import app.rss.RssDao;
import rss.RssOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import app.util.LoggingKt;

public abstract class RssDatabase extends RoomDatabase {

    public static final Companion companion = new Companion();
    /**
     * Written only inside the synchronized block of getInstance. It is volatile so that a thread
     * reading it outside the lock sees a fully built database.
     */
    public static volatile RssDatabase instance;

    /**
     * The item table keys rows on id alone, so the same item id in two channels would collide. Any
     * SQL error here is logged and swallowed, and the open still goes ahead.
     */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            try {
                // drop items without an id and make the remaining ids unique per channel
                database.execSQL("DELETE FROM item WHERE id = ''");
                // Example: an item with id abc in channel news becomes abc:news. Empty ids are
                // deleted first so they do not turn into keys such as :news.
                database.execSQL("UPDATE item SET id = id || ':' || channelId");
            } catch (Throwable e) {
                LoggingKt.logException(e);
            }
        }
    };

    @NonNull
    public abstract RssDao dao();

    public static final class Companion {

        private Companion() {
        }

        @NonNull
        public final RssDatabase getInstance(@NonNull Context context) {
            // A new callback is created on every call, but it is used only by the call that
            // actually builds the database.
            ChannelMigration migration = new ChannelMigration(context);

            RssDatabase instance1 = instance;
            if (instance1 == null) {
                synchronized (this) {
                    // Reads the field a second time under the lock, because another thread may
                    // have built the database between the first null check and entering this
                    // block.
                    instance1 = instance;
                    if (instance1 != null) return instance1;
                    RoomDatabase.Builder<RssDatabase> builder = Room.databaseBuilder(
                            context.getApplicationContext(),
                            RssDatabase.class,
                            "haf-rss-database"
                    );
                    builder.addCallback(migration);
                    instance1 = builder.addMigrations(MIGRATION_1_2).build();
                    instance = instance1;
                }
            }
            return instance1;
        }

        /**
         * Seeds the channel table from the legacy SQLite database. It does this only when Room
         * creates a new file, not on later opens or migrations.
         */
        public static final class ChannelMigration extends RoomDatabase.Callback {
            private final Context context;

            public ChannelMigration(@NonNull Context context) {
                this.context = context;
            }

            // copies the rows of the rsschannels table into the channel table
            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
                Cursor cursor;
                SQLiteDatabase readableDatabase = null;
                try {
                    RssOpenHelper helper = new RssOpenHelper(this.context.getApplicationContext());
                    // If the legacy database or its rsschannels table cannot be read, nothing is
                    // copied and the channel table stays empty.
                    readableDatabase = helper.getReadableDatabase();
                    cursor = readableDatabase.rawQuery("SELECT id, name, url, pubdate, list_position, subscribable, automatic_display, autoSubscribed, hasSubscribed , pushId, description FROM rsschannels", null);
                } catch (Throwable e) {
                    if (readableDatabase != null) readableDatabase.close();
                    return;
                }

                try {
                    ContentValues values = new ContentValues();

                    while(true) {
                        if (!cursor.moveToNext()) {
                            break;
                        }
                        // One ContentValues object is reused for every row, so it is cleared first
                        // to drop the previous channel's values. The column indices follow the
                        // order of the SELECT list.
                        values.clear();
                        values.put("id", cursor.getString(0));
                        values.put("name", cursor.getString(1));
                        values.put("url", cursor.getString(2));
                        values.put("publishDate", cursor.getInt(3));
                        values.put("listPosition", cursor.getInt(4));
                        // The legacy table stores flags as integers, and any non-zero value
                        // becomes true.
                        values.put("subscribable", cursor.getInt(5) != 0);
                        values.put("automaticDisplay", cursor.getInt(6) != 0);
                        values.put("autoSubscribed", cursor.getInt(7) != 0);
                        values.put("hasSubscribed", cursor.getInt(8) != 0);
                        values.put("pushId", cursor.getString(9));
                        // The insert below uses conflict algorithm 5, which is SQLiteDatabase's
                        // replace value, so a repeated id overwrites the earlier row instead of
                        // failing.
                        values.put("description", cursor.getString(10));
                        new StringBuilder().append("onCreate: ").append(values);
                        ((FrameworkSQLiteDatabase) db).insert("channel", 5, values);
                    }
                } catch (Throwable e) {
                    // If the copy fails partway, the cursor and the legacy database are closed and
                    // the error is dropped. Channels inserted before the failure stay in the
                    // table.
                    try {
                        throw e;
                    } catch (Throwable rethrown) {
                        try {
                            kotlin.io.CloseableKt.closeFinally(cursor, e);
                            throw rethrown;
                        } catch (Throwable ignored) {
                            readableDatabase.close();
                            return;
                        }
                    }
                }

                // On a normal finish, the cursor is closed before the database it was read from.
                try {
                    kotlin.io.CloseableKt.closeFinally(cursor, null);
                } catch (Throwable ignored) {
                }
                readableDatabase.close();

            }
        }
    }
}
