package de.talnolor.notification.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.dataloader.HttpConnection;
import app.format.ToastUtils;
import app.push3.AboCallback;
import app.push3.AboSnoozeTask;

import de.talnolor.data.JourneyMonitor;

/**
 * Handles the "pause today" action of a commuter alert's notification (PushMessageHandler): the
 * notification is removed and the alert's subscription (its sid) is paused at the server until the end
 * of the day, as the subscription list's pause does (AboSnoozeTask with a pause limit).
 */
public class PushNotificationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null || !"de.talnolor.notification.NotificationAction.PAUSE_NOTIFICATION_TODAY".equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(intent.getIntExtra("notification_id", 0));
        AboSnoozeTask task = new AboSnoozeTask(this, new HttpConnection(this));
        task.checksum = intent.getStringExtra(JourneyMonitor.INTENT_EXTRA_SID);
        task.withPauseLimit = true;
        task.callback = new AboCallback() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onFinished() {
                stopSelf(startId);
            }

            @Override
            public void showError(CharSequence message) {
                ToastUtils.showShortToast(PushNotificationService.this, message);
                stopSelf(startId);
            }
        };
        new Thread(task).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
