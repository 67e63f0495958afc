/*
 * Storage policy for the enabled feature. Clearing deletes every row of the trigger table. New
 * events are refused while the highest version in the prompt log equals the current version code,
 * so events are not collected for a version that has already prompted.
 * ELLALIX_DISABLE_UPDATE_CHECK turns this filter off, and onOpen does nothing.
 */
package ellalix;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import de.talnolor.utils.AppUtils;

import java.util.Locale;

import app.config.AppConfig;

public class StandardPromptStorage extends PromptStorage {

    @Override
    public void clearEvents(SQLiteDatabase db) {
        db.execSQL("DELETE FROM triggerevents");
    }

    @SuppressLint({"NewApi"})
    @Override
    public boolean shouldStoreEvent(ContentValues cv, SQLiteDatabase database) {
        boolean shouldStore = true;

        if (AppConfig.instance.getBoolean("ELLALIX_DISABLE_UPDATE_CHECK", false)) {
            return true;
        }

        try {
            try (Cursor c = database.rawQuery(String.format(Locale.US,
                    "SELECT max(%1$s) AS lastPromptVersion FROM %2$s",
                    "appversion",
                    "FeedbackPromptLog"), null)) {

                // Storing is blocked only when the logged maximum equals the current version code.
                shouldStore = !(c.moveToFirst()
                        && c.getInt(c.getColumnIndexOrThrow("lastPromptVersion")) == AppUtils.getVersionCode());
            }
        } catch (IllegalArgumentException e) {
            if (AppUtils.debugBuild) {
                Log.e("StandardSmaReStoManager", "Error checking shouldStoreEvent()!", e);
            }
        }
        return shouldStore;
    }

    @Override
    public void onOpen(SQLiteDatabase database) {

    }


}
