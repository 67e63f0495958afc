package app.timetable;

import android.content.Context;

import app.widget.TaggedRunnable;

import app.journey2.DateTime;

import app.format.TransitTextFormat;
import app.format.ThreadPools;
import app.format.ToastUtils;

import app.core.TaskWorker;

public abstract class TimetableDownloadHandler implements TimetableLoader.TimetableCallback {
    public final Context context;

    public TimetableDownloadHandler(Context context) {
        this.context = context;
    }

    /**
     * The task is queued on the shared executor and the toast is shown at once, without waiting
     * for it. task.extra must hold a DateTime.
     */
    public void saveResult(TaskWorker task) {
        ThreadPools.executor.execute(new TaggedRunnable(task));

        String text = TransitTextFormat.p2wRelationText(context, new DateTime(),(DateTime) task.extra, false);
        ToastUtils.showShortToast(context, text);
    }
}
