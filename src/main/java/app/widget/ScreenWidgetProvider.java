/*
 * Widget provider that turns widget lifecycle, battery and screen broadcasts into start and stop
 * calls on WidgetUpdater, and records the active and screen flags in the "prefer" preferences.
 * Below Android O it also starts or stops ScreenStateService, which registers a further instance
 * of this class for screen events; from O on, updateService does nothing. getWidgetIds collects
 * the widget ids of all three provider classes.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

import app.widget2.AbstractWidget;
import app.widget2.WidgetUpdateTask;
import app.widget2.WidgetUpdater;
import app.widget3.WidgetJobCompat;
import app.widget3.WidgetJobFallback;

public class ScreenWidgetProvider extends AppWidgetProvider {

	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
		// A change in widget options triggers an update of that one widget only.
		WidgetUpdater.getInstance(context).onUpdated(new int[]{appWidgetId}, true);
	}

	@Override
	public void onDisabled(Context context) {
		setActive(context, false);
	}

	@Override
	public void onEnabled(Context context) {
		setActive(context, true);
		// Enabling also marks the screen as on, since no screen broadcast has arrived yet.
		setScreenState(context, true);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The base class dispatches the standard widget actions to the overrides here; apart from
		// APPWIDGET_DELETED, those actions also reach the final else below and are logged as a
		// warning.
		super.onReceive(context, intent);
		intent.getAction();
		if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_BATTERY_LOW)) {
			setActive(context, false);
		} else if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_BATTERY_OKAY)) {
			setActive(context, true);
		} else if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			setScreenState(context, false);
		} else if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			setScreenState(context, true);
		} else if (intent.getAction() != null && intent.getAction().equals("widget.extra")) {
			WidgetUpdater.getInstance(context).onFinish();
		} else if (intent.getAction() != null && intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_DELETED)) {
			// An id of -1 means the extra was missing; the cache is deleted only when createWidget
			// returns a widget.
			AbstractWidget w = WidgetUpdateTask.createWidget(context, intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
			if (w != null)
				w.deleteCache();
		} else if (intent.getAction() != null && intent.getAction().equals("widget.online")) {
			int id = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
			// Requests without a widget id are ignored; otherwise lastonline is reset to 0 before
			// that widget is updated.
			if (id != -1) {
				context.getSharedPreferences("prefer", Context.MODE_PRIVATE).edit()
						.putLong("lastonline", 0)
						.apply();
				WidgetUpdater.getInstance(context).onUpdated(new int[]{id}, true);
			}
		} else {
			Log.w("WIDGET LOG", "no intent handling possible: " + intent.getAction());
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] wids) {
		// The given ids are not used; this only starts the service where applicable and calls
		// onFinish, as the widget.extra action does.
		updateService(context, true);
		WidgetUpdater.getInstance(context).onFinish();
	}

	/**
	 * Battery broadcasts and the first or last widget drive this flag; it starts or stops the
	 * updater and the service together.
	 */
	public final void setActive(Context context, boolean active) {
		SharedPreferences.Editor prefs = context.getSharedPreferences("prefer", Context.MODE_PRIVATE).edit();
		prefs.putBoolean("active", active);
		prefs.apply();
		if (active)
			WidgetUpdater.getInstance(context).onStart();
		else
			WidgetUpdater.getInstance(context).onStop();
		updateService(context, active);
	}

	/**
	 * Unlike setActive, this never touches the service, so a screen-off event does not stop the
	 * service whose receiver delivers the next screen-on event.
	 */
	public final void setScreenState(Context context, boolean active) {
		SharedPreferences.Editor prefs = context.getSharedPreferences("prefer", Context.MODE_PRIVATE).edit();
		prefs.putBoolean("screen", active);
		prefs.apply();
		if (active)
			WidgetUpdater.getInstance(context).onStart();
		else
			WidgetUpdater.getInstance(context).onStop();
	}

	public final void updateService(Context context, boolean active) {
		// Android O restricts background services, so from O on no service is started here and
		// only the callers start or stop WidgetUpdater.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			return;
		Intent i = new Intent(context, ScreenStateService.class);
		if (active) {
			context.startService(i);
			WidgetUpdater.getInstance(context).onStart();
		} else {
			context.stopService(i);
			WidgetUpdater.getInstance(context).onStop();
		}
	}

    /**
     * Provider classes whose widgets all count as this app's widgets; getWidgetIds queries each
     * one in this order.
     */
    public static final Class[] widgetClasses = new Class[]{
            ScreenWidgetProvider.class,
            WidgetJobCompat.class,
            WidgetJobFallback.class
    };

    /**
     * Works in two passes: it first adds up the lengths, so classes with 2, 0 and 1 ids give an
     * array of 3, and then copies the ids in class order.
     */
    public static int[] getWidgetIds(Context context) {
        AppWidgetManager awm = AppWidgetManager.getInstance(context);
        ArrayList<int[]> all = new ArrayList<>();
        for (Class cls : widgetClasses) {
            int[] ids = awm.getAppWidgetIds(new ComponentName(context, cls));
            all.add(ids);
        }
        int count = 0;
        for (int[] ids : all)
            count += ids.length;
        int[] res = new int[count];
        count = 0;
        for (int[] ids : all)
            for (int id : ids)
                res[count++] = id;
        return res;
    }

}
