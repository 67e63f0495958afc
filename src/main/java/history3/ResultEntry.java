/*
 * Request history entry that holds a pending update task or a finished relation result; setting
 * either one to a non-null value clears the other.
 */
package history3;

import androidx.annotation.Nullable;

import app.core.TaskWorker;
import app.request.RequestParams;
import app.timetable.TimetableResult;

public class ResultEntry extends HistoryEntry<RequestParams> implements ResultItem {
    public TaskWorker update;
    public TimetableResult relation;

    public ResultEntry(String key, RequestParams data) {
        super(key, data);
    }

    @Nullable
    @Override
    public TaskWorker getUpdate() {
        return this.update;
    }

    @Nullable
    @Override
    public TimetableResult getRelation() {
        return this.relation;
    }

    public ResultEntry setRelation(@Nullable TimetableResult result) {
        this.relation = result;
        // Passing null leaves the update untouched, so both can end up null; direct field writes
        // bypass this rule.
        if (result != null) {
            this.update = null;
        }
        return this;
    }

    public ResultEntry setUpdate(@Nullable TaskWorker updater) {
        this.update = updater;
        // A non-null update clears the relation; null leaves the relation as it is.
        if (updater != null) {
            this.relation = null;
        }
        return this;
    }
}
