/*
 * AboCallback tied to a caller-supplied ProgressDialog. Each callback runs on the UI thread:
 * errors go to ActionRunnable with the dialog and message. Start and finish go to
 * ProgressDismissRunnable kinds 0 and 1, which show the dialog and later dismiss it and notify the
 * trigger.
 */
package push;

import android.app.ProgressDialog;

import app.push3.AboCallback;
import app.widget.ActionRunnable;
import de.talnolor.utils.AppUtils;

public class ProgressCallback implements AboCallback {
    public final PushSubscribeFragment owner;
    public final ProgressDialog dialog;

    public ProgressCallback(PushSubscribeFragment owner, ProgressDialog progressDialog) {
        this.owner = owner;
        this.dialog = progressDialog;
    }

    @Override
    public void showError(CharSequence message) {
        AppUtils.runOnUiThread(new ActionRunnable(this, dialog, message));
    }

    @Override
    public void onStarted() {
        AppUtils.runOnUiThread(new ProgressDismissRunnable(this, dialog, 0));
    }

    @Override
    public void onFinished() {
        AppUtils.runOnUiThread(new ProgressDismissRunnable(this, dialog, 1));
    }
}
