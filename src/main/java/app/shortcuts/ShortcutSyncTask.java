/*
 * Keeps the launcher's shortcuts in step with the ShortcutCandidate table. As an AsyncTask it runs
 * refreshDynamicShortcuts off the main thread and afterwards finishes any broadcast PendingResult
 * it was given. Subclasses do their own database change first and then call the same refresh. The
 * refresh expires old unpinned candidates, reports a use, and disables pinned dynamic shortcuts
 * that lost their candidate. It then republishes the top candidates, refreshes the pinned ones and
 * writes back which candidates are currently registered. buildShortcutInfos turns candidates into
 * ShortcutInfo objects, letting each candidate's type fill in the content.
 */
package app.shortcuts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PersistableBundle;

import de.talnolor.shortcuts.ShortcutCandidate;
import de.talnolor.shortcuts.ShortcutType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.journey2.EnumUtils;

import app.journey2.ConnectionConverter;

import app.config.BaseConfig;

import sql.SqlBuilders;
import androidx.room.util.CursorUtil;

public class ShortcutSyncTask extends AsyncTask<Void, Void, Void> {

    /**
     * Every database access casts this to ShortcutCandidateDao2 to reach its Room internals, so
     * the instance passed in must be of that class.
     */
    public final ShortcutCandidateDao database;
    /**
     * Held weakly so the task does not keep the context alive; if it has been collected, the
     * refresh silently does nothing.
     */
    public final WeakReference<Context> contextRef;
    /**
     * May be null; when present it is finished exactly once, on the main thread, after the
     * background work returns.
     */
    public final BroadcastReceiver.PendingResult pendingResult;

    public ShortcutSyncTask(Context context, ShortcutCandidateDao shortcutCandidateDao, BroadcastReceiver.PendingResult pendingResult) {
        database = shortcutCandidateDao;
        this.pendingResult = pendingResult;
        contextRef = new WeakReference<>(context);
    }

    @Override
    public Void doInBackground(Void... params) {
        refreshDynamicShortcuts(null);
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        if (pendingResult != null) {
            pendingResult.finish();
        }
    }

    /**
     * Returns early, without touching the database, when the config flag is off (default false),
     * the context is gone, the API level is below 25 or no ShortcutManager exists. Usage reporting
     * therefore also happens only past these checks.
     */
    public final void refreshDynamicShortcuts(ShortcutCandidate usedShortcutCandidate) {
        if (!BaseConfig.instance.getBoolean("DYNAMIC_SHORTCUTS_ENABLED", false)) {
            return;
        }

        Context context = contextRef.get();

        if (context == null) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }

        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);

        if (shortcutManager == null) {
            return;
        }

        List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();
        List<ShortcutInfo> dynamicPinnedShortcuts = new ArrayList<>();
        for (ShortcutInfo it : pinnedShortcuts) {
            PersistableBundle extras = it.getExtras();
            // Only pinned shortcuts carrying the marker that buildShortcutInfos sets are treated
            // as this code's own; other pinned shortcuts are never disabled or updated here.
            if (extras != null && extras.getBoolean("de.talnolor.shortcuts.type.dynamic")) {
                dynamicPinnedShortcuts.add(it);
            }
        }
        // The size call only sizes the list; 10 is used when the source has no known size.
        List<String> dynamicPinnedShortcutIds = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(dynamicPinnedShortcuts, 10));
        for (ShortcutInfo it : dynamicPinnedShortcuts) {
            dynamicPinnedShortcutIds.add(it.getId());
        }

        ShortcutCandidateDao2 dao = (ShortcutCandidateDao2) database;

        // Expire dynamic shortcuts unused for 60 days, pinned ones are kept
        StringBuilder deleteQuery = SqlBuilders.newBuilder(dao.__db,
                "DELETE FROM ShortcutCandidate WHERE lastUsage <   strftime('%s', 'now', '-60 days') * 1000 AND systemId NOT IN (");
        // One placeholder per pinned dynamic id keeps those candidates from expiring. The cutoff
        // is 60 × 86,400 × 1,000 = 5,184,000,000 ms before now, matching lastUsage stored in
        // milliseconds. Rows with a NULL lastUsage never satisfy the comparison and are kept.
        androidx.room.util.StringUtil.appendPlaceholders(deleteQuery, dynamicPinnedShortcutIds.size());
        androidx.sqlite.db.framework.FrameworkSQLiteStatement deleteStatement = (androidx.sqlite.db.framework.FrameworkSQLiteStatement) dao.__db.compileStatement(deleteQuery.append(")").toString());
        int deleteIndex = 1;
        for (String shortcutId : dynamicPinnedShortcutIds) {
            if (shortcutId == null) {
                deleteStatement.bindNull(deleteIndex);
            } else {
                deleteStatement.bindString(deleteIndex, shortcutId);
            }
            deleteIndex++;
        }
        dao.__db.beginTransaction();
        try {
            deleteStatement.executeUpdateDelete();
            dao.__db.setTransactionSuccessful();
        } finally {
            dao.__db.endTransaction();
        }

        if (usedShortcutCandidate != null) {
            // Reported after the expiry step, by the candidate's systemId.
            shortcutManager.reportShortcutUsed(usedShortcutCandidate.getSystemId());
        }

        StringBuilder selectQuery = new StringBuilder();
        selectQuery.append("SELECT ");
        selectQuery.append("*");
        // Loads the candidates that still exist for the pinned dynamic ids, after expiry and any
        // earlier deletion.
        selectQuery.append(" FROM ShortcutCandidate WHERE systemId IN (");
        int idCount = dynamicPinnedShortcutIds.size();
        androidx.room.util.StringUtil.appendPlaceholders(selectQuery, idCount);
        androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire(selectQuery.append(")").toString(), idCount);
        int selectIndex = 1;
        for (String shortcutId : dynamicPinnedShortcutIds) {
            if (shortcutId == null) {
                query.bindNull(selectIndex);
            } else {
                query.bindString(selectIndex, shortcutId);
            }
            selectIndex++;
        }
        dao.__db.assertNotSuspendingTransaction();
        Cursor cursor = androidx.room.util.DBUtil.query(dao.__db, query, false, null);
        List<ShortcutCandidate> rankedShortcutCandidates;
        try {
            int systemIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "systemId");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int keyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "key");
            int payloadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "payload");
            int registeredIndex = CursorUtil.getColumnIndexOrThrow(cursor, "registered");
            int priorityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "priority");
            int lastUsageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastUsage");
            rankedShortcutCandidates = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String systemId = cursor.getString(systemIdIndex);
                ShortcutType type = EnumUtils.stringToEnum(cursor.getString(typeIndex));
                String key = cursor.getString(keyIndex);
                ShortcutCandidate rankedCandidate = new ShortcutCandidate(systemId, type, key);
                rankedCandidate.setPayload(cursor.getString(payloadIndex));
                rankedCandidate.setRegistered(cursor.getInt(registeredIndex) != 0);
                rankedCandidate.setPriority(cursor.getInt(priorityIndex));
                rankedCandidate.setLastUsage(ConnectionConverter.dateFromTimestamp(cursor.isNull(lastUsageIndex) ? null
                        : Long.valueOf(cursor.getLong(lastUsageIndex))));
                rankedShortcutCandidates.add(rankedCandidate);
            }
        } finally {
            cursor.close();
            query.release();
        }
        List<String> rankedShortcutIds = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(rankedShortcutCandidates, 10));
        for (ShortcutCandidate rankedCandidate : rankedShortcutCandidates) {
            rankedShortcutIds.add(rankedCandidate.getSystemId());
        }

        List<String> disabledShortcuts = new ArrayList<>();
        for (String shortcutId : dynamicPinnedShortcutIds) {
            // A pinned id with no surviving candidate row is disabled, so the launcher can no
            // longer launch that pinned shortcut.
            if (!rankedShortcutIds.contains(shortcutId)) {
                disabledShortcuts.add(shortcutId);
            }
        }

        shortcutManager.disableShortcuts(disabledShortcuts);
        // setDynamicShortcuts replaces the whole dynamic set with the DAO's top candidates, while
        // updateShortcuts refreshes the content of surviving pinned ones. Candidates whose type
        // declines to fill a shortcut are left out of both.
        shortcutManager.setDynamicShortcuts(buildShortcutInfos(context, dao.getTopCandidates()));
        shortcutManager.updateShortcuts(buildShortcutInfos(context, rankedShortcutCandidates));

        // Update dynamic shortcut status
        List<ShortcutInfo> currentDynamicShortcuts = shortcutManager.getDynamicShortcuts();
        // Reads back the dynamic set as the platform now holds it, instead of assuming the list
        // passed above was taken as is.
        List<String> currentDynamicShortcutsIds = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(currentDynamicShortcuts, 10));
        for (ShortcutInfo it : currentDynamicShortcuts) {
            currentDynamicShortcutsIds.add(it.getId());
        }
        StringBuilder updateQuery = SqlBuilders.newBuilder(dao.__db,
                "UPDATE ShortcutCandidate SET registered = `systemId` IN (");
        androidx.room.util.StringUtil.appendPlaceholders(updateQuery, currentDynamicShortcutsIds.size());
        androidx.sqlite.db.framework.FrameworkSQLiteStatement updateStatement = (androidx.sqlite.db.framework.FrameworkSQLiteStatement) dao.__db.compileStatement(updateQuery.append(")").toString());
        int updateIndex = 1;
        for (String shortcutId : currentDynamicShortcutsIds) {
            if (shortcutId == null) {
                updateStatement.bindNull(updateIndex);
            } else {
                updateStatement.bindString(updateIndex, shortcutId);
            }
            updateIndex++;
        }
        // Each of the three writes in the refresh commits in its own transaction, so they are not
        // atomic together.
        dao.__db.beginTransaction();
        try {
            updateStatement.executeUpdateDelete();
            dao.__db.setTransactionSuccessful();
        } finally {
            dao.__db.endTransaction();
        }
    }

    /**
     * Returns one ShortcutInfo per candidate that its type agreed to fill, in input order.
     * Candidates that were declined are dropped, so the result can be shorter than the input.
     */
    public final List<ShortcutInfo> buildShortcutInfos(final Context context, List<? extends ShortcutCandidate> candidates) {
        ArrayList<ShortcutInfo> results = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(candidates, 10));
        for (ShortcutCandidate candidate : candidates) {
            // Higher priority means a lower rank
            ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, candidate.getSystemId())
                    .setRank(Integer.MAX_VALUE - candidate.getPriority());

            ShortcutInfo shortcutInfo = null;
            // The candidate's type fills the builder; if it returns false, no ShortcutInfo is
            // built and a null placeholder is added.
            boolean didPopulate = candidate.getType().fillShortcutInfo(context, candidate, builder);
            if (didPopulate) {
                PersistableBundle persistableBundle = new PersistableBundle();
                // This marker is what later refreshes use to recognise a pinned shortcut as
                // dynamic and manage it.
                persistableBundle.putBoolean("de.talnolor.shortcuts.type.dynamic", true);
                builder.setExtras(persistableBundle);

                shortcutInfo = builder.build();
            }
            results.add(shortcutInfo);
        }
        // Drops the null placeholders while keeping the order of the rest.
        List result = new ArrayList();
        for (Object item : results) {
            if ((ShortcutInfo) item != null) {
                result.add(item);
            }
        }
        return result;
    }

}
