/*
 * Registers the app's standard high-importance notification channel, titled with the alerts
 * string, and then completes the task in every case.
 */
package app.startup;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import de.talnolor.common.R;
import startup.StartupHost;
import startup.StartupTask;
import startup.StartupTaskType;

public class NotificationChannelTask extends StartupTask {

    public NotificationChannelTask(StartupHost host) {
        super(StartupTaskType.HIGH, null);
    }

    @Override
    public void run() {
        Context context = getActivity();
        if (context != null) {
            String channelTitle = context.getString(R.string.haf_nav_title_alerts);

            // Notification channels exist only from Android 8.0 (API 26); on older versions the
            // title is read but nothing is registered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel("de.talnolor.android.basis.notification.standardchannel", channelTitle, NotificationManager.IMPORTANCE_HIGH);
                // getSystemService may return null. Creating a channel with an existing id again
                // is allowed by the platform and updates its name.
                if (mNotificationManager != null) {
                    mNotificationManager.createNotificationChannel(channel);
                }
            }
        }

        complete();
    }
}
