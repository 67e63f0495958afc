/*
 * Implements the Room database for the ShortcutCandidate table. createOpenHelper wires a
 * RoomOpenHelper delegate into the configured SQLite helper factory; the delegate creates, drops
 * and validates the table and forwards lifecycle events to the registered callbacks.
 * clearAllTables empties the table inside a transaction, then checkpoints the write-ahead log and
 * compacts the file. The invalidation tracker observes only this one table. The DAO is built
 * lazily once and shared by every later caller.
 */
package de.talnolor.data;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import app.shortcuts.ShortcutCandidateDao;
import app.shortcuts.ShortcutCandidateDao2;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  public volatile ShortcutCandidateDao shortcutCandidateDao;

  @Override
  public androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
    // Schema version 1. The identity hash written into room_master_table below is the same string
    // passed as the first hash argument after this delegate, and Room compares the two on open to
    // decide whether the stored schema matches.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        final androidx.sqlite.db.framework.FrameworkSQLiteDatabase _frameworkDb = (androidx.sqlite.db.framework.FrameworkSQLiteDatabase) _db;
        // This DDL must match the expected schema built in onValidateSchema below; any difference in
        // a column or the index makes onValidateSchema report a mismatch.
        _frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS `ShortcutCandidate` (`systemId` TEXT NOT NULL, `type` TEXT NOT NULL, `key` TEXT NOT NULL, `payload` TEXT, `registered` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `lastUsage` INTEGER, PRIMARY KEY(`systemId`))");
        // Unique on the pair (type, key), so two rows with different systemId values but the same
        // type and key conflict on insert.
        _frameworkDb.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_ShortcutCandidate_type_key` ON `ShortcutCandidate` (`type`, `key`)");
        _frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 together with INSERT OR REPLACE keeps exactly one identity row, however
        // often this runs.
        _frameworkDb.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c340ca227bb0fccfedbe9ba9223069dc')");
      }

      // drops the table and notifies the registered callbacks of the destructive migration
      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Only the data table is dropped; room_master_table stays and is rewritten by the next
        // createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `ShortcutCandidate`");
        final List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            _callbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        final List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // The open database is stored before internalInitInvalidationTracker(_db) and the callback
        // loop run.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        final List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            // fails on a null callback entry
            Objects.requireNonNull(AppDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Removes any FTS sync triggers before a migration; onPostMigrate restores nothing because
        // the schema declares no FTS table.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // The Column arguments are name, SQL type, not-null flag and primary-key position; only
        // systemId has position 1, which makes it the sole key column.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsShortcutCandidate = new HashMap<String, androidx.room.util.TableInfo.Column>(7);
        _columnsShortcutCandidate.put("systemId", new androidx.room.util.TableInfo.Column("systemId", "TEXT", true, 1, null, 1));
        _columnsShortcutCandidate.put("type", new androidx.room.util.TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsShortcutCandidate.put("key", new androidx.room.util.TableInfo.Column("key", "TEXT", true, 0, null, 1));
        _columnsShortcutCandidate.put("payload", new androidx.room.util.TableInfo.Column("payload", "TEXT", false, 0, null, 1));
        _columnsShortcutCandidate.put("registered", new androidx.room.util.TableInfo.Column("registered", "INTEGER", true, 0, null, 1));
        _columnsShortcutCandidate.put("priority", new androidx.room.util.TableInfo.Column("priority", "INTEGER", true, 0, null, 1));
        _columnsShortcutCandidate.put("lastUsage", new androidx.room.util.TableInfo.Column("lastUsage", "INTEGER", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysShortcutCandidate = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesShortcutCandidate = new HashSet<androidx.room.util.TableInfo.Index>(1);
        _indicesShortcutCandidate.add(new androidx.room.util.TableInfo.Index("index_ShortcutCandidate_type_key", true, Arrays.asList("type", "key")));
        final androidx.room.util.TableInfo _infoShortcutCandidate = new androidx.room.util.TableInfo("ShortcutCandidate", _columnsShortcutCandidate, _foreignKeysShortcutCandidate, _indicesShortcutCandidate);
        // TableInfo equality compares columns, foreign keys and indices, so a missing unique index
        // alone already counts as a mismatch.
        final androidx.room.util.TableInfo _existingShortcutCandidate = androidx.room.util.TableInfo.read(_db, "ShortcutCandidate");
        if (! _infoShortcutCandidate.equals(_existingShortcutCandidate)) {
          // A false result makes opening fail, with this text showing the expected and the found
          // schema side by side.
          return new RoomOpenHelper.ValidationResult(false, "ShortcutCandidate(de.talnolor.shortcuts.ShortcutCandidate).\n"
                  + " Expected:\n" + _infoShortcutCandidate + "\n"
                  + " Found:\n" + _existingShortcutCandidate);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c340ca227bb0fccfedbe9ba9223069dc", "bedb3ab7fbdb817f678607ec5194cb37");
    final Context _context = configuration.context;
    final String _name = configuration.name;
    // Checked before the SQLite configuration is built, so a configuration without a context fails
    // here with a clear message.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = new androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration(_context, _name, _openCallback, false, false);
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, so callers must clear from a background thread.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ShortcutCandidate`");
      super.setTransactionSuccessful();
    } finally {
      // Everything in this finally block runs even if the DELETE throws.
      super.endTransaction();
      // The FULL checkpoint copies the write-ahead log back into the main file; the cursor is
      // closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        // SQLite refuses VACUUM inside a transaction, so it is skipped while a caller's outer
        // transaction is still open.
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views are mapped, so only writes to ShortcutCandidate notify observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ShortcutCandidate");
  }

  @Override
  public ShortcutCandidateDao shortcutCandidateDao() {
    // Double-checked locking: the volatile field lets the unsynchronized read see a fully built
    // DAO, and the lock ensures that concurrent first calls share one ShortcutCandidateDao2.
    if (shortcutCandidateDao != null) {
      return shortcutCandidateDao;
    } else {
      synchronized(this) {
        if(shortcutCandidateDao == null) {
          shortcutCandidateDao = new ShortcutCandidateDao2(this);
        }
        return shortcutCandidateDao;
      }
    }
  }
}
