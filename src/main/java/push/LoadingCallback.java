/*
 * AboCallback that moves each callback onto the UI thread: errors go to a TaskRunnable with the
 * message, and start and finish go to LoadViewRunnable kinds 0 and 1, which show and later close
 * the owner's progress dialog.
 */
package push;

import app.map.reachability.TaskRunnable;
import app.push3.AboCallback;
import de.talnolor.utils.AppUtils;

public class LoadingCallback implements AboCallback {
    public final PushSubscribeFragment owner;

    public LoadingCallback(PushSubscribeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void showError(CharSequence message) {
        AppUtils.runOnUiThread(new TaskRunnable(this, message));
    }

    @Override
    public void onStarted() {
        AppUtils.runOnUiThread(new LoadViewRunnable(this, 0));
    }

    @Override
    public void onFinished() {
        AppUtils.runOnUiThread(new LoadViewRunnable(this, 1));
    }
}
