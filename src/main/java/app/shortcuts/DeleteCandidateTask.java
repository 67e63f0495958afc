/*
 * Removes one stored shortcut candidate, matched by its type and key, on the background thread and
 * then resynchronizes the launcher's dynamic shortcuts without reporting any usage.
 */
package app.shortcuts;

import android.content.Context;

import de.talnolor.shortcuts.ShortcutType;

import app.journey2.EnumUtils;

public class DeleteCandidateTask extends ShortcutSyncTask {

    public final ShortcutType shortcutType;
    public final ShortcutKey source;

    public DeleteCandidateTask(Context context, ShortcutCandidateDao shortcutCandidateDao, ShortcutType shortcutType, ShortcutKey source) {
        // No pending result is passed, so the inherited completion step has nothing to finish.
        super(context, shortcutCandidateDao,  null);
        this.shortcutType = shortcutType;
        this.source = source;
    }

    @Override
    public Void doInBackground(Void... params) {
        String key = source.getKey();
        // Delete the candidate with the given type and key
        ShortcutCandidateDao2 dao = (ShortcutCandidateDao2) database;
        dao.__db.assertNotSuspendingTransaction();
        androidx.sqlite.db.SupportSQLiteStatement statement = dao.__preparedStmtOfDeleteByKey.acquire();
        // The enum is stored as text, and a null type or key is bound as SQL NULL rather than
        // skipped, so both placeholders are always filled.
        String type = EnumUtils.enumToString(shortcutType);
        if (type == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, type);
        }
        if (key == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, key);
        }
        // endTransaction in the finally block rolls back if the delete throws, and the statement
        // is always handed back to its shared holder for reuse.
        dao.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            dao.__db.setTransactionSuccessful();
        } finally {
            dao.__db.endTransaction();
            dao.__preparedStmtOfDeleteByKey.release(statement);
        }
        // Runs after the commit so the refresh no longer sees the deleted row.
        refreshDynamicShortcuts(null);
        return null;
    }

}
