package rss;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The RSS database of earlier app versions, table rsschannels. It is only read, when the Room
 * database is first created, to take over the stored channels.
 */
public class RssOpenHelper extends SQLiteOpenHelper {

    public RssOpenHelper(Context context) {
        super(context, "rss.db", null, 1);
    }

    /**
     * Without an earlier install the table is created empty, so there is nothing to take over.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE rsschannels (" +
                "id TEXT PRIMARY KEY," +
                "name TEXT," +
                "url TEXT," +
                "pubdate INTEGER," +
                "list_position INTEGER," +
                "subscribable INTEGER," +
                "automatic_display INTEGER," +
                "autoSubscribed INTEGER," +
                "hasSubscribed INTEGER," +
                "pushId TEXT," +
                "description TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
