/*
 * Progress callback for a connection-list operation that posts each UI change through
 * AppUtils.runOnUiThread. onStarted posts a UiTask that shows the dialog with the
 * delete-connection alert text, and onFinished posts one that dismisses the dialog and turns the
 * view's push icon off. showError posts an ActionRunnable built from this listener, the dialog and
 * the error text.
 */
package app.connection.details;

import android.app.ProgressDialog;

import app.push3.AboCallback;
import app.widget.ActionRunnable;
import de.talnolor.ui.planner.screen.ConnectionListScreen;
import de.talnolor.ui.view.ConnectionView;
import de.talnolor.utils.AppUtils;

import java.util.Objects;

public class ConnectionProgressListener implements AboCallback {
    public final ConnectionListScreen screen;
    public final ProgressDialog dialog;
    public final ConnectionView view;

    public ConnectionProgressListener(ConnectionListScreen connectionListScreen, ProgressDialog progressDialog, ConnectionView connectionView) {
        this.screen = connectionListScreen;
        this.dialog = progressDialog;
        this.view = connectionView;
    }

    @Override // app.push3.AboCallback
    public void showError(CharSequence text) {
        ActionRunnable actionRunnable = new ActionRunnable(this, this.dialog, text);
        // Throws NullPointerException when screen is null, so nothing is posted in that case; the
        // same check guards the other two callbacks.
        Objects.requireNonNull(this.screen);
        AppUtils.runOnUiThread(actionRunnable);
    }

    @Override // app.push3.AboCallback
    public void onStarted() {
        UiTask uiTask = new UiTask(this, this.dialog);
        Objects.requireNonNull(this.screen);
        AppUtils.runOnUiThread(uiTask);
    }

    @Override // app.push3.AboCallback
    public void onFinished() {
        // This UiTask constructor stores the dialog as argument and the view as target, which is
        // the order case 2 of run() reads them in.
        UiTask uiTask = new UiTask(this.dialog, this.view);
        Objects.requireNonNull(this.screen);
        AppUtils.runOnUiThread(uiTask);
    }
}
