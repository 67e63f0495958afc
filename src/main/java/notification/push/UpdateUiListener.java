package notification.push;

import android.content.Intent;

import app.push3.AboCallback;
import de.talnolor.ui.notification.viewmodel.PushUpdateListener;

/**
 * Ignores errors and starts. When the call finishes, it broadcasts the UPDATE_UI action through
 * androidx.localbroadcastmanager.content.LocalBroadcastManager, using the listener's context.
 */
public class UpdateUiListener implements AboCallback {
    public final PushUpdateListener listener;

    public UpdateUiListener(PushUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void showError(CharSequence errorMessage) {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onFinished() {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(listener.context).sendBroadcast(new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));
    }
}
