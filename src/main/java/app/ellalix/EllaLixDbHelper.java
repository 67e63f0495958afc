/*
 * Creates ellalix.db at version 1 with two tables on first creation. On every open of a writable
 * database it passes the database to the PromptStorage callback.
 */
package app.ellalix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ellalix.PromptStorage;

/**
 * Opens ellalix.db with the trigger event and feedback prompt tables.
 */
public class EllaLixDbHelper extends SQLiteOpenHelper {

    public final PromptStorage openCallback;

    public EllaLixDbHelper(Context context, PromptStorage callback) {
        super(context, "ellalix.db", null, 1);
        openCallback = callback;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE triggerevents (_id INTEGER PRIMARY KEY," +
                "timestamp INTEGER," +
                "eventtype INTEGER," +
                "appversion INTEGER )");

        // timestamp is the primary key here, so two prompt log rows with the same timestamp cannot
        // both be stored.
        db.execSQL("CREATE TABLE FeedbackPromptLog (timestamp INTEGER PRIMARY KEY," +
                "appversion INTEGER )");
    }

    /**
     * The constructor fixes the version at 1, so SQLiteOpenHelper has no upgrade to run here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // intentionally left blank
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // The callback is skipped for read-only databases and when it is null, so it only ever
        // receives a writable database.
        if(!db.isReadOnly() && openCallback != null) {
            openCallback.onOpen(db);
        }
    }
}
