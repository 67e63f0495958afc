package de.talnolor.widget.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.util3.IdGenerator;

import de.talnolor.common.R;

/**
 * Widget update run by a job: in the foreground only when asked to and background data is
 * restricted, and the job is finished once the update is done (as app.widget3.WidgetUpdateJobService
 * does for its own job).
 */
public class WidgetUpdateTask extends app.widget2.WidgetUpdateTask {
    public final JobService service;
    public final boolean foreground;
    public final JobParameters params;

    public WidgetUpdateTask(JobService service, Context context, int[] widgetIds, boolean foreground, JobParameters params) {
        super(context, widgetIds);
        this.service = service;
        this.foreground = foreground;
        this.params = params;
    }

    @Override
    public void run() {
        boolean startForeground = false;
        if (foreground) {
            ConnectivityManager connectivityManager = service.getSystemService(ConnectivityManager.class);
            // data saver is on when background data is restricted; before API 24 it is taken as on
            startForeground = connectivityManager != null
                    && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? connectivityManager.getRestrictBackgroundStatus()
                            : ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED)
                            == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
        }

        if (startForeground) {
            String channelId = "de.talnolor.android.basis.notification.widgetupdate";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                            service.getString(R.string.haf_widget_update_channel_name), NotificationManager.IMPORTANCE_MIN));
                }
            }
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(service, channelId);
            notificationBuilder.setSmallIcon(R.drawable.haf_widget_update_icon_small);
            notificationBuilder.setCategory("service");
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MIN);
            notificationBuilder.setOnlyAlertOnce(true);
            service.startForeground(IdGenerator.nextId(), notificationBuilder.build());
        }

        super.run();

        if (startForeground) {
            service.stopForeground(true);
        }
        // False asks the scheduler not to retry.
        service.jobFinished(params, false);
    }
}
