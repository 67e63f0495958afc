/*
 * Refreshes app widgets on the IntentService worker thread. It takes the ids from the appWidgetId
 * int-array extra, or from ScreenWidgetProvider.getWidgetIds when that extra is absent, then runs
 * a WidgetUpdateTask on them synchronously.
 */
package app.widget;

import android.app.IntentService;
import android.content.Intent;

import app.widget2.WidgetUpdateTask;

public class WidgetUpdateService extends IntentService {

    public WidgetUpdateService() {
        super("Widget");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        Object task;
        int[] appWidgetIds = intent.getIntArrayExtra("appWidgetId");
        int[] widgetIds = appWidgetIds != null ? appWidgetIds : ScreenWidgetProvider.getWidgetIds(this);

        task = new WidgetUpdateTask(this, widgetIds);
        ((WidgetUpdateTask) task).run();
    }
}
