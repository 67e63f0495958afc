/*
 * Implements the database declared in RssDatabase. It builds the open helper that creates,
 * validates and drops the item, channel and event tables, and it forwards Room's lifecycle events
 * to the registered callbacks. For a new file, createAllTables runs first, then onCreate hands the
 * database to each callback, such as ChannelMigration. On every open, onOpen stores the database
 * and starts change tracking. clearAllTables empties all three tables in one transaction, and dao
 * lazily creates a single RssDaoImpl bound to this database.
 */
package de.talnolor.data.rss;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import app.rss.RssDao;
import app.rss.RssDaoImpl;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
public final class RssDatabase_Impl extends RssDatabase {

    /**
     * Created on first use by dao(). It is volatile so the unlocked read there sees a fully
     * constructed object.
     */
    public volatile RssDao dao;

    @Override
    @NonNull
    public SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration context) {
        // The delegate is built for schema version 2, which is the target of MIGRATION_1_2. An
        // existing version 1 file therefore goes through that migration before it is validated.
        RoomOpenHelper delegate = new RoomOpenHelper(context, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                SupportSQLiteDatabase frameworkDb = db;
                // Each table is keyed on a single text id. For item this means ids must be unique
                // across channels, which MIGRATION_1_2 arranges for older rows.
                frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS `item` (`id` TEXT NOT NULL, `channelId` TEXT NOT NULL, `title` TEXT NOT NULL, `link` TEXT NOT NULL, `description` TEXT NOT NULL, `publishDate` INTEGER NOT NULL, `category` TEXT NOT NULL, `readDate` INTEGER, `image_url` TEXT, `image_externalUrl` TEXT, `image_data` BLOB, PRIMARY KEY(`id`))");
                frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS `channel` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `url` TEXT NOT NULL, `link` TEXT, `subscribable` INTEGER NOT NULL, `automaticDisplay` INTEGER NOT NULL, `description` TEXT, `publishDate` INTEGER NOT NULL, `listPosition` INTEGER NOT NULL, `pushId` TEXT NOT NULL, `autoSubscribed` INTEGER NOT NULL, `hasSubscribed` INTEGER NOT NULL, `image_url` TEXT, `image_externalUrl` TEXT, `image_data` BLOB, PRIMARY KEY(`id`))");
                frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS `event` (`id` TEXT NOT NULL, `message` TEXT NOT NULL, `receivedDate` INTEGER NOT NULL, `relevantDate` INTEGER NOT NULL, `visitDate` INTEGER, `pushId` TEXT NOT NULL, `channelId` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // The master table holds one row with the schema identity hash. The helper
                // compares this row on later opens with the identity hash passed to its
                // constructor below.
                frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                frameworkDb.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '76a9c14b11f8fc89c43d2aca3778ed4b')");
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                // Runs when Room discards the schema in a destructive migration. After the three
                // tables are dropped, each callback is told so it can react to the lost data.
                db.execSQL("DROP TABLE IF EXISTS `item`");
                db.execSQL("DROP TABLE IF EXISTS `channel`");
                db.execSQL("DROP TABLE IF EXISTS `event`");
                if (mCallbacks != null) {
                    int size = mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        mCallbacks.get(i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
                // Runs only after createAllTables on a new file. This is where ChannelMigration
                // copies legacy channels into the empty channel table.
                if (mCallbacks != null) {
                    int size = mCallbacks.size();
                    for (int i = 0; i < size; ++i) {
                        mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                // The database is stored first, so the invalidation tracker setup and each
                // callback's onOpen both run with it already assigned.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    int size = mCallbacks.size();
                    for (int i = 0; i < size; ++i) {
                        mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(@NonNull SupportSQLiteDatabase database) {
                DBUtil.dropFtsSyncTriggers(database);
            }

            @Override
            public void onPostMigrate(@NonNull SupportSQLiteDatabase database) {
            }

            // Compares each table's expected shape with what TableInfo.read finds in the file. The
            // first table that differs returns a failed result that names the entity and prints
            // both the expected and found descriptions. The result is valid only if all three
            // tables match.
            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
                final HashMap<String, TableInfo.Column> _columnsItem = new HashMap<>(11);
                // The column arguments are name, SQL type, not-null flag, position in the primary
                // key (1 for id, 0 elsewhere) and default value. Any change to a column in
                // createAllTables needs the same change here, or validation fails.
                _columnsItem.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsItem.put("channelId", new TableInfo.Column("channelId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsItem.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsItem.put("link", new TableInfo.Column("link", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsItem.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsItem.put("publishDate", new TableInfo.Column("publishDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsItem.put("category", new TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // readDate and the image columns are nullable, matching the columns declared
                // without NOT NULL in the create statement.
                _columnsItem.put("readDate", new TableInfo.Column("readDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsItem.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsItem.put("image_externalUrl", new TableInfo.Column("image_externalUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsItem.put("image_data", new TableInfo.Column("image_data", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // No foreign keys or indices are expected. Adding one to a table without adding it
                // here makes validation fail.
                final HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
                final HashSet<TableInfo.Index> indices = new HashSet<>(0);
                final TableInfo _infoItem = new TableInfo("item", _columnsItem, foreignKeys, indices);
                final TableInfo _existingItem = TableInfo.read(db, "item");
                if (!_infoItem.equals(_existingItem)) {
                    return new RoomOpenHelper.ValidationResult(false, "item(de.talnolor.data.rss.RssItem).\n" + " Expected:\n" + _infoItem + "\n" + " Found:\n" + _existingItem);
                }
                final HashMap<String, TableInfo.Column> _columnsChannel = new HashMap<>(15);
                _columnsChannel.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannel.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannel.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannel.put("link", new TableInfo.Column("link", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannel.put("subscribable", new TableInfo.Column("subscribable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannel.put("automaticDisplay", new TableInfo.Column("automaticDisplay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannel.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannel.put("publishDate", new TableInfo.Column("publishDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannel.put("listPosition", new TableInfo.Column("listPosition", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannel.put("pushId", new TableInfo.Column("pushId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannel.put("autoSubscribed", new TableInfo.Column("autoSubscribed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannel.put("hasSubscribed", new TableInfo.Column("hasSubscribed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannel.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannel.put("image_externalUrl", new TableInfo.Column("image_externalUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChannel.put("image_data", new TableInfo.Column("image_data", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysChannel = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesChannel = new HashSet<>(0);
                final TableInfo _infoChannel = new TableInfo("channel", _columnsChannel, _foreignKeysChannel, _indicesChannel);
                final TableInfo _existingChannel = TableInfo.read(db, "channel");
                if (!_infoChannel.equals(_existingChannel)) {
                    return new RoomOpenHelper.ValidationResult(false, "channel(de.talnolor.data.rss.RssChannel).\n" + " Expected:\n" + _infoChannel + "\n" + " Found:\n" + _existingChannel);
                }
                final HashMap<String, TableInfo.Column> _columnsEvent = new HashMap<>(7);
                _columnsEvent.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEvent.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEvent.put("receivedDate", new TableInfo.Column("receivedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEvent.put("relevantDate", new TableInfo.Column("relevantDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEvent.put("visitDate", new TableInfo.Column("visitDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEvent.put("pushId", new TableInfo.Column("pushId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEvent.put("channelId", new TableInfo.Column("channelId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysEvent = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesEvent = new HashSet<>(0);
                final TableInfo _infoEvent = new TableInfo("event", _columnsEvent, _foreignKeysEvent, _indicesEvent);
                final TableInfo _existingEvent = TableInfo.read(db, "event");
                if (!_infoEvent.equals(_existingEvent)) {
                    return new RoomOpenHelper.ValidationResult(false, "event(de.talnolor.data.rss.RssEvent).\n" + " Expected:\n" + _infoEvent + "\n" + " Found:\n" + _existingEvent);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "76a9c14b11f8fc89c43d2aca3778ed4b", "4d84349d7b701601566507b83266aa6d");
        final Context _context = context.context;
        final String _name = context.name;
        // The SQLite configuration cannot be built without a context, so this fails early with a
        // clear message.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        SupportSQLiteOpenHelper.Configuration _sqCfg = new SupportSQLiteOpenHelper.Configuration(_context, _name, delegate, false, false);
        // The factory from the configuration chooses which SQLite helper wraps the delegate. The
        // delegate's create, migrate and validate steps run when that helper first opens the file.
        return context.sqliteOpenHelperFactory.create(_sqCfg);
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, unless main-thread queries were allowed, because
        // the deletes, the checkpoint and VACUUM all wait on disk work.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The three deletes commit together. If one throws, setTransactionSuccessful is
            // skipped and endTransaction rolls all of them back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `item`");
            _db.execSQL("DELETE FROM `channel`");
            _db.execSQL("DELETE FROM `event`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full checkpoint writes the write-ahead log pages into
            // the main file, and VACUUM then shrinks the file. VACUUM is skipped while an outer
            // transaction is still open, because SQLite cannot vacuum inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Observers are told about changes to these three tables. The empty maps mean there are no
        // shadow tables or views to translate.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "item", "channel", "event");
    }

    @Override
    @NonNull
    public RssDao dao() {
        // Returns the DAO without locking once it exists. Inside the lock the null check is
        // repeated, so two threads racing here still share one RssDaoImpl.
        if (dao != null) {
            return dao;
        } else {
            synchronized(this) {
                if(dao == null) {
                    dao = new RssDaoImpl(this);
                }
                return dao;
            }
        }
    }
}
