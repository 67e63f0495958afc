/*
 * Stores push channels in two places: a key-value store that holds one channel as JSON under a
 * caller's key, and a SQLite "channels" table opened through one shared PushDatabaseHelper. Write
 * paths turn a channel into a ContentValues row with fillChannelValues and insert it with replace
 * on conflict. Read paths build a SELECT, run it through queryChannels and turn each row back with
 * readChannel, so those two must agree on columns and encodings. insertChannel, replaceChannels,
 * deleteChannel, getAllChannels and getChannelsByIds are synchronized on the class, and each opens
 * the database and closes it again within its own call.
 */
package app.alerts2;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import de.talnolor.data.PushChannel;
import de.talnolor.data.PushChannelImpl;

import app.journey4.JsonPushChannel;
import app.maps.bridge.HciResultMapper;
import app.storage.KeyValueStorage;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;

import push2.PushDatabaseHelper;

import preferences.PreferenceEditor;

import pelvevel.CursorHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class PushChannelStorage {

    /**
     * The channel goes into the "PushChannelStorage" store as JsonPushChannel JSON under
     * proxyAddress. The cast assumes the factory returns a PrefsStorage for that name.
     */
    public static void saveChannel(final String proxyAddress, PushChannel channel) {
        KeyValueStorage storage = StorageFactory.createStore("PushChannelStorage");
        String json = new JsonPushChannel(channel).json.toString();
        PreferenceEditor.putString(((PrefsStorage) storage).prefs, proxyAddress, json);
    }

    /**
     * Returns null when the key is absent. Otherwise it parses the stored JSON with an
     * HciResultMapper and wraps the object in a JsonPushChannel, reversing saveChannel.
     */
    public static PushChannel loadChannel(final String id) {
        PrefsStorage storage = (PrefsStorage) StorageFactory.createStore("PushChannelStorage");
        if (!storage.prefs.contains(id)) {
            return null;
        }
        String json = storage.prefs.getString(id, null);
        HciResultMapper hciResultMapper = new HciResultMapper(7);
        return new JsonPushChannel(hciResultMapper.parseString(json).getAsJsonObject());
    }

    /**
     * The helper is created once from the application context rather than the caller's context,
     * and every later call reuses it.
     */
    public static SQLiteDatabase openDatabase(Context context) {
        if (PushDatabaseHelper.instance == null) {
            PushDatabaseHelper.instance = new PushDatabaseHelper(context.getApplicationContext());
        }
        return PushDatabaseHelper.instance.getWritableDatabase();
    }

    // insert/override given push channel.
    @SuppressLint("NewApi")
    public static synchronized void insertChannel(Context context, PushChannel channel) {
        try (SQLiteDatabase db = openDatabase(context)) {
            ContentValues values = new ContentValues();
            fillChannelValues(values, channel);
            // CONFLICT_REPLACE turns the insert into an upsert: a row that clashes with an
            // existing one on a unique constraint replaces that row.
            db.insertWithOnConflict("channels", null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    // replace old channel set with given one.
    // also removes all channels that are not in the given channel list.
    @SuppressLint("NewApi")
    public static synchronized void replaceChannels(Context context, List<PushChannel> channels) {
        try (SQLiteDatabase db = openDatabase(context)) {
            // remove all non-used channels from store
            deleteChannelsNotIn(db, channels);

            // insert/update given channels
            ContentValues values = new ContentValues();
            for (PushChannel channel : channels) {
                fillChannelValues(values, channel);
                db.insertWithOnConflict("channels", null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
    }

    // remove given channel from storage
    @SuppressLint("NewApi")
    public static synchronized void deleteChannel(Context context, PushChannel channel) {
        try (SQLiteDatabase db = openDatabase(context)) {
            db.delete("channels", "id=?", new String[]{channel.getId()});
        }
    }

    // delete all channels that are not in the given channel list
    public static void deleteChannelsNotIn(SQLiteDatabase db, List<PushChannel> channels) {
        // Builds a comma-separated list of SQL-quoted ids; for example, ids a and b give 'a','b'.
        // sqlEscapeString wraps each id in single quotes and doubles any quotes inside it. An
        // empty list gives NOT IN (), which SQLite accepts and which matches every row, so every
        // row is deleted.
        String ids = "";
        for (PushChannel channel : channels) {
            if (!ids.isEmpty()) {
                ids = ids.concat(",");
            }
            ids = ids + DatabaseUtils.sqlEscapeString(String.valueOf(channel.getId()));
        }

        db.execSQL(String.format(Locale.US, "DELETE FROM %1$s WHERE %2$s NOT IN (%3$s)",
                "channels", "id", ids));
    }

    // fill the given values with the data of the given PushChannel
    public static void fillChannelValues(ContentValues values, PushChannel channel) {
        // Clearing first matters because replaceChannels reuses one instance for the whole loop,
        // so no column may carry over from the previous channel.
        values.clear();
        values.put("id", channel.getId());
        values.put("name", channel.getName());
        // The summary goes into the address column and the description into the language column;
        // readChannel passes those columns to PushChannelImpl as address and language.
        values.put("address", channel.getSummary());
        values.put("active", channel.isEnabled());
        // The priority goes into the type column; readChannel turns it back through the matching
        // EnumInts call.
        values.put("type", androidx.constraintlayout.motion.widget.EnumInts.channelTypeName(channel.getPriority()));
        // supported types
        String types = "";
        // Types are stored as enum names joined by commas; for example, types A and B become
        // "A,B". readChannel maps them back with valueOf, so stored names must still exist in the
        // enum.
        for (PushChannel.ChannelType type : channel.getTypes()) {
            types += (types.isEmpty() ? "" : ",") + type.name();
        }
        values.put("subscription_types", types);
        // language
        values.put("language", channel.getDescription());
        // options
        String options = "";
        // Each option is written as JSON and then URL-encoded, which escapes any '&' inside it.
        // The options are then joined with '&', so readChannel can split on '&' and decode each
        // piece.
        for (PushChannel.ChannelOption channelOption : channel.getOptions()) {
            String option = channelOption.toJson().toString();
            try {
                option = URLEncoder.encode(option, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is definitely supported: ignore
            }
            options += (options.isEmpty() ? "" : "&") + option;
        }

        values.put("options", options);

    }

    // get all channels from db
    public static synchronized List<PushChannel> getAllChannels(Context context) {
        return queryChannels(context, "SELECT * FROM channels;");
    }

    // get channels with the given ids
    public static synchronized List<PushChannel> getChannelsByIds(Context context, List<String> channelIds) {
        // Ids are quoted the same way as in deleteChannelsNotIn. An empty id list gives IN (),
        // which SQLite accepts and which matches no row, so the result is an empty list.
        String ids = "";
        for (String id : channelIds) {
            if (!ids.isEmpty()) {
                ids += ",";
            }
            ids = ids + DatabaseUtils.sqlEscapeString(String.valueOf(id));
        }
        return queryChannels(context, "SELECT * FROM channels WHERE id IN (" + ids + ");");
    }

    // execute given query string and return found channels
    @SuppressLint("NewApi")
    public static List<PushChannel> queryChannels(Context context, String query) {
        // When moveToFirst fails there are no rows and the list stays empty. The nested try closes
        // the cursor before the database.
        List<PushChannel> channels = new ArrayList<>();
        try (SQLiteDatabase db = openDatabase(context)) {
            try (Cursor cursor = db.rawQuery(query, null)) {
                if (cursor.moveToFirst()) {
                    do {
                        channels.add(readChannel(cursor));
                    } while (cursor.moveToNext());
                }
            }
        }

        return channels;
    }

    // read channel data from current DB row
    public static PushChannel readChannel(Cursor cursor) {
        String id = cursor.getString(cursor.getColumnIndex("id"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String address = cursor.getString(cursor.getColumnIndex("address"));
        // Only the active column is guarded against getColumnIndex returning -1. A missing column
        // counts as enabled; otherwise any non-zero value means enabled.
        int index = cursor.getColumnIndex("active");
        boolean enabled = index == -1 || cursor.getInt(index) != 0;
        String type = cursor.getString(cursor.getColumnIndex("type"));
        int priority = androidx.constraintlayout.motion.widget.EnumInts.de$talnolor$data$PushChannel$Type$s$valueOf(type);
        // subscription types
        String typesStr = CursorHelper.getString(cursor, "subscription_types", "");
        List<PushChannel.ChannelType> types = new ArrayList<>();
        // The emptiness check matters because "".split(",") yields one empty string, and valueOf
        // would reject it.
        if (!typesStr.isEmpty()) {
            for (String typeStr : typesStr.split(",")) {
                types.add(PushChannel.ChannelType.valueOf(typeStr));
            }
        }
        // language
        String language = CursorHelper.getString(cursor, "language", null);
        // options
        String optionsStr = CursorHelper.getString(cursor, "options", "");
        List<PushChannel.ChannelOption> options = new ArrayList<>();
        if (!optionsStr.isEmpty()) {
            // Each '&'-separated piece is URL-decoded, parsed as JSON and turned into a
            // ChannelOption. A decoding exception is rethrown unchecked.
            for (String optionStr : optionsStr.split("&")) {
                try {
                    String decoded = URLDecoder.decode(optionStr, "UTF-8");
                    HciResultMapper hciResultMapper = new HciResultMapper(7);
                    options.add(PushChannel.ChannelOption.fromJson(hciResultMapper.parseString(decoded).getAsJsonObject()));
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException("Decoding ChannelOption failed!", e);
                }
            }
        }
        return new PushChannelImpl(id, name, address, enabled, priority, types, language, options);
    }
}
