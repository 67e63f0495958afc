package app.widget2;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import de.talnolor.android.R;
import de.talnolor.main.TalnolorApp;

import java.util.Calendar;

import app.journey2.ConnectionList;
import app.journey2.ConnectionUtils;
import app.journey2.DateTime;
import app.journey2.SectionList;
import app.request.RequestParams;
import app.widget.ScreenWidgetProvider;

/**
 * Stellt ein AppWidget dar
 */
public abstract class AbstractWidget<RP extends RequestParams> {

    public final Context context;
    public final int widgetId;
    public long updateTime;
    public final RP data;
    /**
     * Set by subclasses when data was fetched online; read by WidgetUpdateTask.
     */
    public boolean updated;
    public final AppWidgetManager appWidgetManager;

    /**
     * Erzeugt AbstractWidget mit angegebener Id
     *
     * @param mContext    Kontext für Widget
     * @param mWidgetId   Id des zu erzeugenden AppWidgets
     * @param requestData Daten, aus denen das AppWidget-Layout gefüllt werden soll
     */
    public AbstractWidget(Context mContext, int mWidgetId, RP requestData) {
        this.context = mContext;
        this.widgetId = mWidgetId;
        this.data = requestData;
        this.updated = false;
        this.appWidgetManager = AppWidgetManager.getInstance(mContext);
    }

    /**
     * Berechnet für diese Verbindung das Datum, an dem das Widget sich dann mit der frischesten
     * Abfahrtszeit aktualisieren kann
     *
     * @param result Ergebnisse der besagten Verbindung
     * @return Millisekunden-Wert des besagten Datums
     */
    public long computeUpdateTime(Object result) {
        // Times are HHMM values. A departure at 1412 gives today 14:13:00, or tomorrow if that has
        // passed. Any result that is not a ConnectionList is cast to SectionList.
        int endStopTime;
        if (result instanceof ConnectionList) {
            final ConnectionList connections = (ConnectionList) result;
            endStopTime = connections.getConnectionAt(ConnectionUtils.findFirstAfter(connections, new DateTime())).getDepartureStop().getDepartureTime();
        } else {
            final SectionList connections = (SectionList) result;
            endStopTime = connections.get(ConnectionUtils.findDepartureIndex(connections, new DateTime())).getEndStop().getDepartureTime();
        }

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, endStopTime / 100);
        cal.set(Calendar.MINUTE, endStopTime % 100);

        // Eine Minute nach der Abfahrt updaten
        cal.add(Calendar.MINUTE, 1);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        if (cal.getTimeInMillis() < System.currentTimeMillis()) {
            cal.add(Calendar.DATE, 1);
        }

        return cal.getTimeInMillis();
    }

    /**
     * Füllt die Einträge des Widgets, sobald Stationstable- bzw. Verbindungsdaten ermittelt wurden.
     *
     * @param views Views, welche das Widget darstellen; darin wird gefüllt.
     */
    public abstract void fillViews(RemoteViews views);

    /**
     * Updated das Widget mit den neuesten Informationen. !! Diese Funktion sollte nicht im
     * Main-Thread ausgelöst werden !!
     *
     * @param updateTime Vorgeschlagene Zeit für das nächste Update; das <code>updateTime</code>
     *                   dieser Instanz kann danach davon abweichen
     * @return <code>true</code>
     */
    public boolean update(long updateTime) {
        // initial widget settings
        this.updateTime = updateTime;

        // define layout
        RemoteViews views = new RemoteViews(context.getPackageName(),
                getLayoutId());

        // Shows the progress state right away, because fillViews may block on a network request.
        views.setViewVisibility(R.id.widget_top_update, View.INVISIBLE);
        views.setViewVisibility(R.id.widget_top_refresh, View.GONE);
        views.setViewVisibility(R.id.widget_top_progress, View.VISIBLE);

        // update widget
        appWidgetManager.updateAppWidget(widgetId, views);

        // create intent for start activity if clicked
        Intent i = new Intent("android.intent.action.MAIN");
        // Tapping the list opens the app with the serialized request. Using widgetId as the
        // request code keeps each widget's PendingIntent separate. FLAG_CANCEL_CURRENT replaces
        // earlier extras.
        i.setClass(context, TalnolorApp.class);
        Bundle extras = new Bundle();

        extras.putInt("de.talnolor.android.source", getSource());
        extras.putString("de.talnolor.android.requestdata", data.serialize());
        extras.putBoolean("de.talnolor.android.time", true);
        extras.putBoolean("de.talnolor.android.search", true);
        i.putExtras(extras);

        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        // connect to view to provide click events
        views.setOnClickPendingIntent(R.id.widget_member_layout, PendingIntent.getActivity(
                context, widgetId, i, PendingIntent.FLAG_CANCEL_CURRENT));

        // create intent for update widget if clicked
        Intent u = new Intent("widget.online");
        // Tapping the header sends "widget.online" with this widget's id to ScreenWidgetProvider.
        u.setClass(context, ScreenWidgetProvider.class);
        u.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

        // connect to view to provide click events
        views.setOnClickPendingIntent(R.id.widget_top_layout, PendingIntent.getBroadcast(context, widgetId, u, PendingIntent.FLAG_CANCEL_CURRENT));

        // May block; the widget is pushed again only after this returns.
        fillViews(views);

        // show normal widget
        views.setViewVisibility(R.id.widget_top_progress, View.GONE);
        views.setViewVisibility(R.id.widget_top_update, View.VISIBLE);
        views.setViewVisibility(R.id.widget_top_refresh, View.VISIBLE);
        views.setViewVisibility(R.id.widget_top_location, View.VISIBLE);

        // update widget
        appWidgetManager.updateAppWidget(widgetId, views);

        // Always true.
        return true;
    }

    /**
     * Returns widget layout to adhere widget
     */
    public abstract int getLayoutId();

    public abstract int getSource();

    public abstract void deleteCache();
}
