/*
 * Adds per-key extras to the favourite-connection store, kept in the relation data prefs: a task
 * URL with a ready time, restored as a TaskWorker, and raw relation bytes, restored as a
 * TimetableResult. get wraps the base entry in a ResultEntry carrying these extras. put writes the
 * base entry and then posts a UiTaskRunnable for this store and item to the background handler.
 */
package history3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.TaskWorker;
import app.journey2.DateTime;
import app.request.RequestParams;
import app.storage.KeyValueStorage;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;
import text.StringPad;
import app.timetable.TimetableResult;
import app.ui.UiTaskRunnable;

public class RelationStore extends FavoriteConnectionStore {
    @Override
    public KeyValueStorage getRequestPrefs() {
        return StorageFactory.createStore("relation_rp");
    }

    @Override
    public KeyValueStorage getDataPrefs() {
        return StorageFactory.createStore("relation_data");
    }

    @Nullable
    @Override
    public HistoryItem<RequestParams> get(@NonNull String key) {
        // A missing base entry stays null; otherwise only its key and data go into the
        // ResultEntry.
        HistoryEntry<RequestParams> entry = (HistoryEntry<RequestParams>) super.get(key);
        ResultEntry entry2 = null;
        if (entry != null) {
            ResultEntry e = new ResultEntry(entry.key, entry.data);
            KeyValueStorage dataPrefs = getDataPrefs();
            String taskUrl = StringPad.concat(key, "URL");
            PrefsStorage prefs = (PrefsStorage) dataPrefs;
            // The URL and READY_TIME, stored as a decimal millisecond count, must both be present
            // to rebuild the update task.
            if (prefs.contains(taskUrl) && prefs.contains(key + "READY_TIME")) {
                String url = prefs.getString(key + "URL");
                DateTime readyTime = new DateTime();
                readyTime.setMillis(Long.parseLong(prefs.getString(key + "READY_TIME")));
                TaskWorker task = new TaskWorker<>(entry.data, url, readyTime);
                e.update = task;
                e.relation = null;
            }
            // Checked after the update, so when both are stored the relation wins and the update
            // is dropped.
            if (prefs.contains(key + "RELATION")) {
                TimetableResult rel = new TimetableResult(entry.data);
                rel.data = prefs.getBytes(key + "RELATION");
                e.relation = rel;
                e.update = null;
            }
            entry2 = e;
        }
        return entry2;
    }

    @Override
    public void put(@NonNull HistoryItem<RequestParams> item) {
        super.put(item);
        BackgroundHandler.handler.post(new UiTaskRunnable(this, item));
    }
}
