package app.widget2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.connection.request.TripRequest;
import app.request.RequestParams;
import app.search.LocationItem;
import app.storage.KeyValueStorage;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;

/**
 * Runnable, welches Widgets updated und anschließend die nächste Update-Zeit speichert
 */
public class WidgetUpdateTask implements Runnable {

    public final Context context;
    public final int[] widgetIds;

    /**
     * Erstellt Runnable, das eine Reihe zugehöriger Widgets updated.
     *
     * @param mContext   Kontext
     * @param mWidgetIds Ids der zu aktualisierenden Widgets
     */
    public WidgetUpdateTask(Context mContext, int[] mWidgetIds) {
        this.context = mContext;
        this.widgetIds = mWidgetIds;
    }

    /**
     * Erzeugt ein Widget für eine bestimmte Widget-Id anhand der gespeicherten Anfrage
     *
     * @param mContext Kontext
     * @param widgetId Widget-Id
     * @return Widget-Objekt; <code>null</code>, wenn keines erzeugt werden kann
     */
    public static AbstractWidget createWidget(Context mContext, int widgetId) {
        // invalid widget id
        if (widgetId < 0) {
            // Negative ids never produce a widget.
            return null;
        }

        KeyValueStorage sp = StorageFactory.createStore("widgetdata");
        String widgetIdString = String.valueOf(widgetId);
        // One serialized request per widget id in "widgetdata". The parsed type decides the widget
        // class; any other type yields null.
        RequestParams data = RequestParams.parse(((PrefsStorage) sp).getString(widgetIdString));

        if (data instanceof TripRequest) {
            return new ConnectionWidget(mContext, widgetId, (TripRequest) data);
        } else if (data instanceof LocationItem) {
            return new StationTableWidget(mContext, widgetId, (LocationItem) data);
        }

        return null;
    }

    /**
     * Liefert die gespeicherte nächste Update-Zeit für Widgets.
     *
     * @param context Kontext
     * @return nächste Update-Zeit
     */
    static public long getNextSearchTime(Context context) {
        // Used when nothing is stored yet: five minutes from now, rounded to the minute.
        long defaultTime = roundToMinute(System.currentTimeMillis() + 300000);
        return context.getSharedPreferences("prefer", Context.MODE_PRIVATE).getLong("nextsearch", defaultTime);
    }

    /**
     * Rundet Zeit auf volle Minuten ab; liegt das Ergebnis in der Vergangenheit, wird eine Minute addiert
     *
     * @param time Zeit in Millisekunden
     * @return gerundete Zeit
     */
    public static long roundToMinute(long time) {
        // 12:03:40 becomes 12:03:00; if that is already past, the result is 12:04:00.
        time = time / 60000 * 60000;

        if (time < System.currentTimeMillis()) {
            time += 60000;
        }

        return time;
    }

    /**
     * Updated zugehörige Widgets
     *
     * !! Diese Funktion sollte nicht im Main-Thread ausgelöst werden !!
     */
    @Override
    public void run() {
        try {
            // The value is passed through each widget in turn, and each result feeds the next
            // widget, so the last widget's value is stored.
            long updateTime = roundToMinute(System.currentTimeMillis() + 300000); // derzeit: 5min

            // Update widgets
            boolean updated = false;

            for (final int widgetId : this.widgetIds) {
                AbstractWidget widget = createWidget(context, widgetId);
                if (widget != null) {
                    widget.update(updateTime);
                    updateTime = widget.updateTime;

                    if (widget.updated) {
                        updated = true;
                    }
                }
            }

            // Update time anpassen
            SharedPreferences.Editor editor = context.getSharedPreferences("prefer", Context.MODE_PRIVATE).edit();
            // Rounded again so a time already in the past moves one minute ahead.
            updateTime = roundToMinute(updateTime);

            editor.putLong("nextsearch", updateTime);

            // "lastonline" is stored only if some widget went online; loadDepartures uses it for
            // its five-minute cache window.
            if (updated) {
                editor.putLong("lastonline", System.currentTimeMillis());
            }

            editor.apply();
        } catch (Exception ex) {
            // Failures are logged and the next update moves five minutes ahead. Listeners still get onFinish from the finally block.
            Log.e("WIDGET LOG", "genereller fehler beim widget-update", ex);
            context.getSharedPreferences("prefer", Context.MODE_PRIVATE).edit()
                    .putLong("nextsearch", roundToMinute(System.currentTimeMillis() + 300000)).apply();
        } finally {
            // notify listener that widget update is finished
            WidgetUpdater.getInstance(context).onFinish();
        }
    }

}
