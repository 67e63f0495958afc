/*
 * Schedules widget updates through JobScheduler against WidgetUpdateJobService. Every job uses id
 * 0, so each schedule call replaces the pending job. onStart cancels all jobs, and onStop queues
 * an immediate update for every widget. onFinish schedules the next update only if some widget's
 * stored data parses and the "active" and "screen" preferences are not off.
 */
package app.widget2;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.PersistableBundle;

import app.request.RequestParams;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;
import app.widget.ScreenWidgetProvider;
import app.widget3.WidgetUpdateJobService;

public class WidgetJobScheduler implements WidgetUpdateListener {

    public final Context context;
    public final JobScheduler jobScheduler;

    public WidgetJobScheduler(Context context) {
        this.context = context;
        jobScheduler = context.getSystemService(JobScheduler.class);
    }

    @Override
    public void onStart() {
        jobScheduler.cancelAll();
    }

    @Override
    public void onStop() {
        onUpdated(ScreenWidgetProvider.getWidgetIds(context), false);
    }

    @Override
    public void onFinish() {
        SharedPreferences pref = context.getSharedPreferences("prefer", Context.MODE_PRIVATE);

        boolean active = false;
        int[] ids = ScreenWidgetProvider.getWidgetIds(context);
        // At least one widget must hold parseable request data; the first match is enough.
        if (ids.length > 0) {
            PrefsStorage store = (PrefsStorage) StorageFactory.createStore("widgetdata");
            for (int id : ids) {
                String widgetData = store.getString(String.valueOf(id));
                if (RequestParams.parse(widgetData) != null) {
                    active = true;
                    break;
                }
            }
        }

        // Cancelling before the check ensures nothing stays pending when updates are inactive.
        jobScheduler.cancelAll();

        if (active && pref.getBoolean("active", true) && pref.getBoolean("screen", true)) {
            // Clamped to 0 when the next search time has already passed, so the job may run at
            // once.
            long delay = Math.max(0, WidgetUpdateTask.getNextSearchTime(context) - System.currentTimeMillis());

            long seconds = delay / 1000;
            JobInfo.Builder builder = buildJobInfo(ids, false)
                    .setMinimumLatency(delay);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // This battery-not-low constraint is available only on API 26 and later, so it is
                // applied there only.
                builder.setRequiresBatteryNotLow(true);
            }
            jobScheduler.schedule(builder.build());
        }
    }

    @Override
    public void onUpdated(int[] widgetIds, boolean foreground) {
        JobInfo.Builder builder = buildJobInfo(widgetIds, foreground)
                .setOverrideDeadline(0L);
        jobScheduler.schedule(builder.build());
    }

    public final JobInfo.Builder buildJobInfo(int[] widgetIds, boolean foreground) {
        ComponentName serviceComponent = new ComponentName(context, WidgetUpdateJobService.class);
        PersistableBundle persistableBundle = new PersistableBundle();
        persistableBundle.putIntArray("appWidgetId", widgetIds);
        persistableBundle.putBoolean("widget.foreground", foreground);
        // The fixed job id 0 is shared with every other job built here.
        return new JobInfo.Builder(0, serviceComponent).setExtras(persistableBundle);
    }
}
