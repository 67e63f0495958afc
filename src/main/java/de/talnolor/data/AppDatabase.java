/*
 * Room database base class that declares one DAO accessor and holds a shared static instance slot.
 */
package de.talnolor.data;

import app.shortcuts.ShortcutCandidateDao;
import androidx.room.RoomDatabase;
abstract public class AppDatabase extends RoomDatabase {

    public static AppDatabase instance = null;

    public abstract ShortcutCandidateDao shortcutCandidateDao();

}
