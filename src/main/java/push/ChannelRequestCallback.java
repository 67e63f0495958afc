/*
 * Receives the subscribe task's status for a PushIntervalScreen and posts every step to the UI
 * thread, where the dialog and the navigation must run. onStarted posts a ChannelLoadRunnable in
 * mode 0 to show the progress dialog. onFinished posts mode 1 to close it and leave the screen,
 * and showError posts a TaskRunnable carrying the message.
 */
package push;

import app.map.reachability.TaskRunnable;
import app.push3.AboCallback;
import de.talnolor.utils.AppUtils;

import java.util.Objects;

public class ChannelRequestCallback implements AboCallback {
    public final PushIntervalScreen fragment;

    public ChannelRequestCallback(PushIntervalScreen pushIntervalScreen) {
        this.fragment = pushIntervalScreen;
    }

    @Override // app.push3.AboCallback
    public void showError(CharSequence charSequence) {
        PushIntervalScreen pushIntervalScreen = fragment;

        TaskRunnable taskRunnable = new TaskRunnable(this, charSequence);
        // Throws a NullPointerException if the screen is null, before anything is posted.
        Objects.requireNonNull(pushIntervalScreen);
        AppUtils.runOnUiThread(taskRunnable);


    }

    @Override // app.push3.AboCallback
    public void onStarted() {

        PushIntervalScreen pushIntervalScreen = fragment;

        ChannelLoadRunnable channelLoadRunnable = new ChannelLoadRunnable(this, 0);
        Objects.requireNonNull(pushIntervalScreen);
        AppUtils.runOnUiThread(channelLoadRunnable);

    }

    @Override // app.push3.AboCallback
    public void onFinished() {
        PushIntervalScreen pushIntervalScreen = fragment;


        ChannelLoadRunnable channelLoadRunnable = new ChannelLoadRunnable(this, 1);
        Objects.requireNonNull(pushIntervalScreen);
        AppUtils.runOnUiThread(channelLoadRunnable);
    }
}
