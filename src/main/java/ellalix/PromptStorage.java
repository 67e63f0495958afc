/*
 * Policy the manager consults around the event table: clearing after a prompt, filtering each
 * insert, and a hook that receives the opened database. The nested no-op variant refuses every
 * insert and clears nothing, so with it the event table never changes.
 */
package ellalix;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Rules for keeping trigger events; shouldStoreEvent can reject an insert.
 */
public abstract class PromptStorage {
    public abstract void clearEvents(SQLiteDatabase db);

    public abstract boolean shouldStoreEvent(ContentValues cv, SQLiteDatabase database);

    public abstract void onOpen(SQLiteDatabase database);

    public static final class NoOpPromptStorage extends PromptStorage {

        @Override
        public void clearEvents(SQLiteDatabase db) {
            // No-Op
        }

        @Override
        public boolean shouldStoreEvent(ContentValues cv, SQLiteDatabase database) {
            return false;
        }

        @Override
        public void onOpen(SQLiteDatabase database) {
            // No-Op
        }
    }
}
