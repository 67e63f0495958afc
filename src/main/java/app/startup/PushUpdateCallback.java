/*
 * Receives the result of the startup subscription sync. When the sync finishes and the task still
 * has an activity, it sends the local update-UI broadcast so receivers in this process can
 * refresh. Start and error events are ignored.
 */
package app.startup;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AppCompatActivity;
import app.push3.AboCallback;

public class PushUpdateCallback implements AboCallback {
    public final PushRegistrationTask pushTask;

    public PushUpdateCallback(PushRegistrationTask pushTask) {
        this.pushTask = pushTask;
    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onFinished() {
        AppCompatActivity activity = pushTask.getActivity();
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));
        }
    }

    /**
     * Errors are not shown to the user during startup.
     */
    @Override
    public void showError(CharSequence message) {

    }
}
