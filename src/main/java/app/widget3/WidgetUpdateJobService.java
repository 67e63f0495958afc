/*
 * Runs widget refreshes as a scheduled job: onStartJob reads the widget ids and a foreground flag
 * from the job extras, then runs a WidgetUpdateTask on a new thread. When the flag is set and
 * background data is restricted, the task first posts a minimum-priority notification and enters
 * the foreground, then runs the update and leaves the foreground afterwards. onStopJob leaves the
 * foreground and asks the scheduler not to reschedule.
 */
package app.widget3;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

import app.util3.IdGenerator;
import app.widget2.WidgetUpdateTask;

import de.talnolor.common.R;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationCompat.Builder;
public class WidgetUpdateJobService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters params) {
        // Bundle.getIntArray yields null when the key is absent, and the array is passed to the
        // task without any check.
        final int[] appWidgetIds = params.getExtras().getIntArray("appWidgetId");
        // A missing flag defaults to false, which skips both the connectivity check and the
        // notification.
        final boolean foreground = params.getExtras().getBoolean("widget.foreground", false);

        // The anonymous subclass wraps the task's own run with foreground setup before it and
        // teardown after it, so all three steps execute on the worker thread.
        WidgetUpdateTask job = new WidgetUpdateTask(this, appWidgetIds) {
            @Override
            public void run() {

                boolean startForeground = false;
                if (foreground) {
                    Context context = WidgetUpdateJobService.this;
                    ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);
                    // data saver is on when background data is restricted; before API 24 it is taken as on
                    startForeground = connectivityManager != null
                            && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                    ? connectivityManager.getRestrictBackgroundStatus()
                                    : ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED)
                                    == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
                }

                if (startForeground) {
                    // startForeground rejects an id of 0, so the value taken from the generator
                    // must be nonzero.
                    int id = IdGenerator.nextId();
                    String channelName = WidgetUpdateJobService.this.getString(R.string.haf_widget_update_channel_name);
                    String channelId = "de.talnolor.android.basis.notification.widgetupdate";

                    // Notification channels exist only from API 26 on, so registration is skipped
                    // on older devices, where the builder's channel id has no effect.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationManager notificationManager = (NotificationManager) WidgetUpdateJobService.this.getSystemService(Context.NOTIFICATION_SERVICE);
                        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_MIN);
                        if (notificationManager != null) {
                            notificationManager.createNotificationChannel(channel);
                        }
                    }

                    Builder notificationBuilder = new Builder(WidgetUpdateJobService.this, channelId);

                    // small icon, category "service", minimum priority, alert only once
                    notificationBuilder.setSmallIcon(R.drawable.haf_widget_update_icon_small);
                    notificationBuilder.setCategory("service");
                    notificationBuilder.setPriority(NotificationCompat.PRIORITY_MIN);
                    notificationBuilder.setOnlyAlertOnce(true);

                    WidgetUpdateJobService.this.startForeground(id, notificationBuilder.build());
                }

                // Runs the actual widget update, inside the foreground service whenever it was
                // entered above.
                super.run();

                if (startForeground) {
                    // Passing true also removes the notification when the service leaves the
                    // foreground.
                    WidgetUpdateJobService.this.stopForeground(true);
                }
                // Reached once the update returns; false asks the scheduler not to reschedule this
                // job.
                WidgetUpdateJobService.this.jobFinished(params, false);
            }
        };

        new Thread(job).start();
        // Returning true tells the scheduler that work continues on the thread, so the job stays
        // alive until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Called even if the task never entered the foreground, and nothing here interrupts the
        // worker thread, so the update may still run to its end.
        stopForeground(true);
        return false;
    }
}
