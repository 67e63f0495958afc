/*
 * Records one use of a shortcut source. On the background thread it loads the stored candidate for
 * the source's type and key, or starts a new one at priority 0. It then raises the priority,
 * stamps the current time and payload, writes the candidate back and resynchronizes dynamic
 * shortcuts, reporting this candidate as used. A source whose key is null is ignored entirely. The
 * payload comes from an optional provider given to the constructor; without one the stored payload
 * is overwritten with null.
 */
package app.shortcuts;

import android.content.Context;
import android.database.Cursor;

import de.talnolor.shortcuts.ShortcutCandidate;
import de.talnolor.shortcuts.ShortcutType;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import app.journey2.EnumUtils;
import app.journey2.ConnectionConverter;
import androidx.room.util.CursorUtil;

public class RecordUsageTask extends ShortcutSyncTask {

    /**
     * Fifteen minutes, i.e. 900,000 ms; a use that follows the previous one within this span adds
     * 1 to the priority instead of 10.
     */
    public static final long RECENT_WINDOW_MILLIS = TimeUnit.MINUTES.toMillis(15);

    public final ShortcutType shortcutType;
    public final ShortcutKey source;
    public final ShortcutPayloadProvider payloadProvider;

    public RecordUsageTask(Context context, ShortcutCandidateDao shortcutCandidateDao, ShortcutType shortcutType, ShortcutKey source, ShortcutPayloadProvider payload) {
        super(context, shortcutCandidateDao,  null);
        this.shortcutType = shortcutType;
        this.source = source;
        payloadProvider = payload;
    }

    /**
     * With this constructor every recorded use clears the candidate's payload.
     */
    public RecordUsageTask(Context context, ShortcutCandidateDao shortcutCandidateDao, ShortcutType shortcutType, ShortcutKey source) {
        super(context, shortcutCandidateDao, null);
        this.shortcutType = shortcutType;
        this.source = source;
        payloadProvider = null;
    }

    @Override
    public Void doInBackground(Void... params) {
        String key = source.getKey();
        if (key != null) {
            // Check if there exists already a candidate for the given key and type
            ShortcutCandidateDao2 dao = (ShortcutCandidateDao2) database;
            // Two placeholders, type then key; only the first matching row is read below.
            androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM ShortcutCandidate WHERE type = ? AND `key` = ?", 2);
            String type = EnumUtils.enumToString(shortcutType);
            if (type == null) {
                query.bindNull(1);
            } else {
                query.bindString(1, type);
            }
            // The key cannot be null here because of the check above, so it needs no NULL branch.
            query.bindString(2, key);
            dao.__db.assertNotSuspendingTransaction();
            Cursor cursor = androidx.room.util.DBUtil.query(dao.__db, query, false, null);
            ShortcutCandidate candidate;
            try {
                int systemIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "systemId");
                int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                int keyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "key");
                int payloadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "payload");
                int registeredIndex = CursorUtil.getColumnIndexOrThrow(cursor, "registered");
                int priorityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "priority");
                int lastUsageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastUsage");
                if (cursor.moveToFirst()) {
                    String systemId = cursor.getString(systemIdIndex);
                    ShortcutType storedType = EnumUtils.stringToEnum(cursor.getString(typeIndex));
                    String storedKey = cursor.getString(keyIndex);
                    candidate = new ShortcutCandidate(systemId, storedType, storedKey);
                    candidate.setPayload(cursor.getString(payloadIndex));
                    candidate.setRegistered(cursor.getInt(registeredIndex) != 0);
                    candidate.setPriority(cursor.getInt(priorityIndex));
                    // A NULL lastUsage column is passed on as null, leaving the candidate without
                    // a last use.
                    candidate.setLastUsage(ConnectionConverter.dateFromTimestamp(cursor.isNull(lastUsageIndex) ? null
                            : Long.valueOf(cursor.getLong(lastUsageIndex))));
                } else {
                    candidate = null;
                }
            } finally {
                // The cursor is closed and the query released even when a column lookup throws.
                cursor.close();
                query.release();
            }
            if (candidate == null) {
                // A source seen for the first time starts from priority 0 before the increment
                // below.
                candidate = new ShortcutCandidate(shortcutType, key);
                candidate.setPriority(0);
            }

            Date now = new Date();
            // Example: priority 20 last used 5 minutes ago becomes 21; last used an hour ago, or
            // with no recorded use, it becomes 30.
            int newPriority = candidate.getPriority();
            // Repeated usage within the recent window counts less
            if (candidate.getLastUsage() != null && now.getTime() - candidate.getLastUsage().getTime() <= RECENT_WINDOW_MILLIS) {
                newPriority += 1;
            } else {
                newPriority += 10;
            }
            candidate.setPriority(newPriority);
            candidate.setLastUsage(now);
            // The payload is replaced on every use, not merged with the stored one.
            candidate.setPayload(payloadProvider != null ? payloadProvider.getPayload() : null);

            ShortcutCandidate[] candidates = {candidate};
            dao.__db.assertNotSuspendingTransaction();
            dao.__db.beginTransaction();
            try {
                // The candidate is written back through the DAO's insertion adapter inside its own
                // transaction.
                dao.__insertionAdapterOfShortcutCandidate.insert(candidates);
                dao.__db.setTransactionSuccessful();
            } finally {
                dao.__db.endTransaction();
            }

            // Passing the candidate makes the refresh report its systemId to the launcher as used.
            refreshDynamicShortcuts(candidate);
        }
        return null;
    }

}
