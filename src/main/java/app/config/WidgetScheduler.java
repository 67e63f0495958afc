/*
 * Schedules and triggers home screen widget refreshes, and builds launchers for requests, tariff
 * links and searches. onFinish decides whether a refresh alarm is needed by checking stored widget
 * request data and the "prefer" preferences. It cancels any earlier alarm through onStart before
 * setting a new one. onStop asks the widget update service to refresh all widgets. The alarm and
 * its cancellation share the one PendingIntent shape built by createUpdateIntent.
 */
package app.config;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import app.actions.RequestLauncher;
import app.actions.SearchAction;
import app.actions.TariffLinkController;
import app.actions.TariffLinkProvider;
import app.locator.Locatable;
import app.request.RequestParams;
import app.search2.SearchLauncher;
import app.wellalin.WellaLinRequestLauncher;
import app.storage.KeyValueStorage;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;
import app.widget.ScreenWidgetProvider;
import app.widget2.WidgetUpdateListener;
import app.widget2.WidgetUpdateTask;
import de.talnolor.app.ViewNavigator;
import permission.PermissionHost;

public class WidgetScheduler implements Locatable, WidgetUpdateListener {

    public final Context context;

    // kind selects the role this instance is created for; every role only keeps the context
    public WidgetScheduler(Context applicationContext, int kind) {
        this.context = applicationContext;
    }

    @Override
    public void onStart() {
        // Cancelling works because createUpdateIntent rebuilds an equal broadcast intent, which
        // AlarmManager matches against the scheduled one.
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager != null) {
            manager.cancel(createUpdateIntent());
        }
    }

    @Override
    public void onStop() {
        onUpdated(ScreenWidgetProvider.getWidgetIds(context), false);
    }

    @Override
    public void onFinish() {
        SharedPreferences sp = context.getSharedPreferences("prefer", Context.MODE_PRIVATE);
        int[] widgetIds = ScreenWidgetProvider.getWidgetIds(context);
        boolean hasWidgets = false;
        // A widget counts only if its id has stored request data that RequestParams parses. The
        // first match ends the search, and with no widget ids the flag stays false.
        if (widgetIds.length > 0) {
            KeyValueStorage kv = StorageFactory.createStore("widgetdata");
            for (int widgetId : widgetIds) {
                String key = String.valueOf(widgetId);
                if (RequestParams.parse(((PrefsStorage) kv).getString(key)) != null) {
                    hasWidgets = true;
                    break;
                }
            }
        }

        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Both preference flags default to true when unset. Any earlier alarm is cancelled before
        // an RTC alarm is set for the next search time.
        if (hasWidgets && sp.getBoolean("active", true) && sp.getBoolean("screen", true)) {
            onStart();
            long nextSearchTime = WidgetUpdateTask.getNextSearchTime(context);
            mgr.set(AlarmManager.RTC, nextSearchTime, createUpdateIntent());
        }
        // With the active flag off or no usable widget, the alarm is cancelled; e.g. active true,
        // screen false and a widget present leaves the alarm untouched.
        if (!(sp.getBoolean("active", true) && hasWidgets)) {
            onStart();
        }
    }

    @Override
    public void onUpdated(int[] widgetIds, boolean isError) {
        try {
            // The service class is looked up by name, so when it is absent only a log line is
            // written; asSubclass throws if the class is not a Service.
            Class cls = Class.forName("app.widget.WidgetUpdateService");
            Intent intent = new Intent(context, cls.asSubclass(Service.class));
            // All widget ids travel together as one int array under EXTRA_APPWIDGET_ID.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetIds);
            context.startService(intent);
        } catch (ClassNotFoundException e) {
            Log.i("Widget Scheduler", "widget service not found");
        }
    }

    public PendingIntent createUpdateIntent() {
        Intent intent = new Intent(context, ScreenWidgetProvider.class);
        intent.setAction("widget.extra");
        // Request code 0 and no flags keep this PendingIntent identical on every call.
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    public RequestLauncher createPermissionHandler(Activity activity,
                                                  ViewNavigator viewNavigation, PermissionHost permissionRequestHandler) {
        return new WellaLinRequestLauncher(
                activity, viewNavigation, permissionRequestHandler);
    }

    public TariffLinkProvider createNavigationDelegate(Activity activity,
                                               ViewNavigator viewNavigation) {
        return new TariffLinkController(activity, viewNavigation);
    }

    public SearchAction createViewDelegate(ViewNavigator viewNavigation) {
        return new SearchLauncher(viewNavigation);
    }
}
