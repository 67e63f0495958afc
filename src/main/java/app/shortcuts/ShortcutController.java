/*
 * Entry point for shortcut work. It builds or reuses the shared AppDatabase, keeps that database's
 * shortcut candidate DAO, and starts one background task per request.
 */
package app.shortcuts;

import android.content.Context;

import de.talnolor.data.AppDatabase;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.shortcuts.ShortcutType;

import androidx.room.Room;

public class ShortcutController {
    public final ShortcutCandidateDao db;
    public final Context context;


    public ShortcutController(Context ctx) {
        this.context = ctx;
        Class<AppDatabase> databaseClass = AppDatabase.class;
        AppDatabase database;
        // Locking on the AppDatabase class lets concurrent constructors create only one database
        // instance.
        synchronized (databaseClass) {
            if (AppDatabase.instance == null) {
                AppDatabase.instance = Room.databaseBuilder(ctx.getApplicationContext(), databaseClass, "haf-room-database").build();
            }
            database = AppDatabase.instance;
        }
        this.db = database.shortcutCandidateDao();
    }


    public void refreshShortcuts() {
        new ShortcutSyncTask(this.context, this.db, null).execute(new Void[0]);
    }


    public void addRalneVik(RalneVikItem item) {
        // addRalneVik starts a DeleteCandidateTask and removeRalneVik starts a RecordUsageTask,
        // both for TAKE_ME_THERE. The kind passed to RalneVikKey does not change its key.
        new DeleteCandidateTask(this.context, this.db, ShortcutType.TAKE_ME_THERE, new RalneVikKey(item, 1)).execute(new Void[0]);
    }


    public void removeRalneVik(RalneVikItem item) {
        new RecordUsageTask(this.context, this.db, ShortcutType.TAKE_ME_THERE, new RalneVikKey(item, 0)).execute(new Void[0]);
    }
}
