/*
 * Refreshes app widgets as a scheduled job. It reads the widget ids and a foreground flag from the
 * job extras, then runs WidgetUpdateTask on a new thread with the job parameters.
 */
package de.talnolor.widget.services;

import android.app.job.JobParameters;
import android.app.job.JobService;

import de.talnolor.utils.WidgetStopHelper;

public class WidgetJobService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters params) {
        int[] mAppWidgetIds = params.getExtras().getIntArray("appWidgetId");
        boolean foreground = params.getExtras().getBoolean("widget.foreground", false);
        WidgetUpdateTask widgetUpdateTask = new WidgetUpdateTask(this, this, mAppWidgetIds, foreground, params);
        new Thread(widgetUpdateTask).start();
        // Returning true keeps the job active after this method returns, since the work continues
        // on the new thread.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        WidgetStopHelper.stop(this);
        // Returning false asks the system not to reschedule the stopped job.
        return false;
    }

}
