/*
 * Progress callback for a connection-list operation that posts every UI change through
 * AppUtils.runOnUiThread. onStarted posts a TaskRunnable built from the dialog, the context and
 * the flag. onFinished posts a UiTask that dismisses the dialog and reloads the screen's
 * connection list. showError posts a BackgroundTask carrying this listener, the dialog, the
 * context and the error text.
 */
package app.connection.details;

import android.app.ProgressDialog;
import android.content.Context;

import app.binding.TaskRunnable;
import app.connections.BackgroundTask;
import app.push3.AboCallback;
import de.talnolor.ui.planner.screen.ConnectionListScreen;
import de.talnolor.utils.AppUtils;

import java.util.Objects;

public class ProgressListener implements AboCallback {
    public final ConnectionListScreen screen;
    public final ProgressDialog dialog;
    public final Context context;
    /**
     * Read only when onStarted builds the TaskRunnable; no other method here uses it.
     */
    public final boolean flag;

    public ProgressListener(ConnectionListScreen connectionListScreen, ProgressDialog progressDialog, Context context, boolean z) {
        this.screen = connectionListScreen;
        this.dialog = progressDialog;
        this.context = context;
        this.flag = z;
    }

    @Override // app.push3.AboCallback
    public void showError(CharSequence text) {
        BackgroundTask backgroundTask = new BackgroundTask(this, this.dialog, this.context, text);
        // Throws NullPointerException when screen is null, before the task is posted.
        Objects.requireNonNull(this.screen);
        AppUtils.runOnUiThread(backgroundTask);
    }

    @Override // app.push3.AboCallback
    public void onStarted() {
        TaskRunnable taskRunnable = new TaskRunnable(this.dialog, this.context, this.flag);
        Objects.requireNonNull(this.screen);
        AppUtils.runOnUiThread(taskRunnable);
    }

    @Override // app.push3.AboCallback
    public void onFinished() {
        // Kind 0 of UiTask: the dialog is dismissed first, then
        // ConnectionListScreen.refreshConnections runs for this listener's screen.
        UiTask uiTask = new UiTask(this, this.dialog);
        Objects.requireNonNull(this.screen);
        AppUtils.runOnUiThread(uiTask);
    }
}
