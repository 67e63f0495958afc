/*
 * Same role as ChannelRequestCallback, but for requests that finish without a snackbar: every
 * status step for a PushIntervalScreen is posted to the UI thread. onStarted posts
 * DialogActionRunnable mode 1 to show the progress dialog. onFinished posts mode 0 to close it,
 * return to the root screen and dispatch the trigger result, and showError posts a TaskRunnable
 * with the message.
 */
package push;

import app.map.reachability.TaskRunnable;
import app.push3.AboCallback;
import de.talnolor.utils.AppUtils;

import java.util.Objects;

public class PushRequestCallback implements AboCallback {
    public final PushIntervalScreen fragment;

    public PushRequestCallback(PushIntervalScreen pushIntervalScreen) {
        this.fragment = pushIntervalScreen;
    }

    @Override // app.push3.AboCallback
    public void showError(CharSequence charSequence) {
        PushIntervalScreen pushIntervalScreen = fragment;

        TaskRunnable taskRunnable = new TaskRunnable(this, charSequence);
        Objects.requireNonNull(pushIntervalScreen);
        AppUtils.runOnUiThread(taskRunnable);
    }

    @Override // app.push3.AboCallback
    public void onStarted() {
        PushIntervalScreen pushIntervalScreen = fragment;

        DialogActionRunnable dialogActionRunnable = new DialogActionRunnable(this, 1);
        Objects.requireNonNull(pushIntervalScreen);
        AppUtils.runOnUiThread(dialogActionRunnable);

    }

    @Override // app.push3.AboCallback
    public void onFinished() {
        PushIntervalScreen pushIntervalScreen = fragment;

        DialogActionRunnable dialogActionRunnable = new DialogActionRunnable(this, 0);
        Objects.requireNonNull(pushIntervalScreen);
        AppUtils.runOnUiThread(dialogActionRunnable);

    }
}
