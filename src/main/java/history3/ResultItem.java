/*
 * Read view of a request history item that may offer a pending update task or a stored relation
 * result.
 */
package history3;

import androidx.annotation.Nullable;

import app.core.TaskWorker;
import app.request.RequestParams;
import app.timetable.TimetableResult;

public interface ResultItem extends HistoryItem<RequestParams> {
    @Nullable
    TaskWorker getUpdate();

    @Nullable
    TimetableResult getRelation();
}
