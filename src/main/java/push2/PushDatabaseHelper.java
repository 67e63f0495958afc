/*
 * Opens the SQLite database "push.db" at schema version 1. When the file is first created it
 * builds a `channels` table keyed by a text `id`. `onUpgrade` leaves the existing database as it
 * is.
 */
package push2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PushDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Static field, never assigned inside this class.
     */
    public static PushDatabaseHelper instance;

    public PushDatabaseHelper(Context context) {
        super(context, "push.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // `name`, `type` and `subscription_types` are required. The other columns may be null, and
        // `active` is stored as an INTEGER because SQLite has no boolean type.
        String createTable = "CREATE TABLE channels" + " (" +
                "id" + " TEXT PRIMARY KEY," +
                "name" + " TEXT NOT NULL," +
                "address" + " TEXT," +
                "active" + " INTEGER," +
                "type" + " TEXT NOT NULL," +
                "subscription_types" + " TEXT NOT NULL," +
                "language" + " TEXT," +
                "options" + " TEXT)";
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
