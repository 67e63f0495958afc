package de.talnolor.data;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import app.shortcuts.ShortcutCandidateDao;
import shortcuts.ShortcutCandidateDao_Impl;
import v0.i_2;
import v0.k_2;
import v0.l_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  public volatile ShortcutCandidateDao shortcutCandidateDao;

  @Override
  public a1.b_2 f(v0.c_2 configuration) {
    final l_2 _openCallback = new l_2(configuration, new l_2.a_2(1) {
      @Override
      public void a(a1.a_2 _db) {
        final b1.a_2 _frameworkDb = (b1.a_2) _db;
        // This DDL must match the expected schema built in f below; any difference in a column or
        // the index makes f report a mismatch.
        _frameworkDb.f.execSQL("CREATE TABLE IF NOT EXISTS `ShortcutCandidate` (`systemId` TEXT NOT NULL, `type` TEXT NOT NULL, `key` TEXT NOT NULL, `payload` TEXT, `registered` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `lastUsage` INTEGER, PRIMARY KEY(`systemId`))");
        _frameworkDb.f.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_ShortcutCandidate_type_key` ON `ShortcutCandidate` (`type`, `key`)");
        _frameworkDb.f.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 stores the same hash string passed first after the callback. Change both together
        // whenever the table or index changes.
        _frameworkDb.f.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c340ca227bb0fccfedbe9ba9223069dc')");
      }

      @Override
      public void b(a1.a_2 _db) {
        final List<k_2.b_2> _callbacks = AppDatabase_Impl.this.h;
        if (_callbacks != null) {
          // The size is read once, so callbacks added during the loop are not visited.
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.h.get(_i).a(_db);
          }
        }
      }

      @Override
      public void c(a1.a_2 _db) {
        // The open database is stored before i(_db) and the callback loop run.
        AppDatabase_Impl.this.a = _db;
        AppDatabase_Impl.this.i(_db);
        final List<k_2.b_2> _callbacks = AppDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            // fails on a null callback entry
            Objects.requireNonNull(AppDatabase_Impl.this.h.get(_i));
          }
        }
      }

      @Override
      public void d(a1.a_2 _db) {
      }

      @Override
      public void e(a1.a_2 _db) {
        x0.b_2.a(_db);
      }

      @Override
      public l_2.b_2 f(a1.a_2 _db) {
        // Each entry must mirror the CREATE TABLE above: the type, the not-null flag and the
        // primary-key position. systemId is position 1 and every other column is 0.
        final HashMap<String, x0.d_2.a_2> _columnsShortcutCandidate = new HashMap<String, x0.d_2.a_2>(7);
        _columnsShortcutCandidate.put("systemId", new x0.d_2.a_2("systemId", "TEXT", true, 1, null, 1));
        _columnsShortcutCandidate.put("type", new x0.d_2.a_2("type", "TEXT", true, 0, null, 1));
        _columnsShortcutCandidate.put("key", new x0.d_2.a_2("key", "TEXT", true, 0, null, 1));
        _columnsShortcutCandidate.put("payload", new x0.d_2.a_2("payload", "TEXT", false, 0, null, 1));
        _columnsShortcutCandidate.put("registered", new x0.d_2.a_2("registered", "INTEGER", true, 0, null, 1));
        _columnsShortcutCandidate.put("priority", new x0.d_2.a_2("priority", "INTEGER", true, 0, null, 1));
        _columnsShortcutCandidate.put("lastUsage", new x0.d_2.a_2("lastUsage", "INTEGER", false, 0, null, 1));
        final HashSet<x0.d_2.b_2> _foreignKeysShortcutCandidate = new HashSet<x0.d_2.b_2>(0);
        final HashSet<x0.d_2.d_3> _indicesShortcutCandidate = new HashSet<x0.d_2.d_3>(1);
        // The unique index on (type, key) must match the CREATE UNIQUE INDEX above, including the
        // column order.
        _indicesShortcutCandidate.add(new x0.d_2.d_3("index_ShortcutCandidate_type_key", true, Arrays.asList("type", "key")));
        final x0.d_2 _infoShortcutCandidate = new x0.d_2("ShortcutCandidate", _columnsShortcutCandidate, _foreignKeysShortcutCandidate, _indicesShortcutCandidate);
        final x0.d_2 _existingShortcutCandidate = x0.d_2.a(_db, "ShortcutCandidate");
        // A mismatch is returned with the expected and found descriptions instead of being thrown
        // here.
        if (! _infoShortcutCandidate.equals(_existingShortcutCandidate)) {
          return new l_2.b_2(false, "ShortcutCandidate(de.talnolor.shortcuts.ShortcutCandidate).\n"
                  + " Expected:\n" + _infoShortcutCandidate + "\n"
                  + " Found:\n" + _existingShortcutCandidate);
        }
        return new l_2.b_2(true, null);
      }
    }, "c340ca227bb0fccfedbe9ba9223069dc", "bedb3ab7fbdb817f678607ec5194cb37");
    final Context _context = configuration.b;
    final String _name = configuration.c;
    // Only the context is required; the name is passed on as it is, even when null.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final a1.b_2.b_3 _sqliteConfig = new a1.b_2.b_3(_context, _name, _openCallback);
    final a1.b_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public i_2 e() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views; ShortcutCandidate is the only table passed on.
    return new i_2(this, _shadowTablesMap, _viewTables, "ShortcutCandidate");
  }

  @Override
  public ShortcutCandidateDao shortcutCandidateDao() {
    // Double-checked lazy init. The field is volatile, so an unsynchronized read sees either null
    // or a fully built DAO.
    if (shortcutCandidateDao != null) {
      return shortcutCandidateDao;
    } else {
      synchronized(this) {
        if(shortcutCandidateDao == null) {
          shortcutCandidateDao = new ShortcutCandidateDao_Impl(this);
        }
        return shortcutCandidateDao;
      }
    }
  }
}
