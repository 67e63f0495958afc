/*
 * Shows the upcoming departures or arrivals of one stop as rows in an app widget. When the base
 * class's update() calls fillViews, the request is set to the current time and loadDepartures
 * decides between a cached search (CacheMode.LOAD) and a fresh one (CacheMode.STORE). The choice
 * depends on the "lastonline" preference and on whether the cached list still holds enough future
 * entries. requestStations runs a LocalSearchService and blocks on a WidgetRequestCallback until
 * it signals. fillEntries then adds one row per entry that is still upcoming and pads with blank
 * rows up to maxLines. The request field keeps the last callback, so its error can be shown when
 * nothing is found.
 */
package app.widget2;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import de.talnolor.common.R;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.request.RequestNotifier;
import de.talnolor.tracking.Webbug;

import java.util.Calendar;
import java.util.Locale;

import app.format.ErrorMessages;
import app.format.ProductIconProvider;
import app.format.StopTimeFormatter;
import app.format.TransitTextFormat;
import app.format.WidgetSizes;
import app.journey2.ConnectionUtils;
import app.journey2.DateTime;
import app.journey2.JourneyWithStops;
import app.journey2.SectionList;
import app.search.LocalSearchService;
import app.search.LocationItem;
import app.text.IntFormatter;
import app.text.TextBuilders;

/**
 * Stellt ein Haltestellen-Abfahrten-Widget dar.
 */
public class StationTableWidget extends AbstractWidget<LocationItem> {

    /**
     * Callback der zuletzt gestellten Anfrage.
     */
    public WidgetRequestCallback request;

    /**
     * Anzahl der darzustellenden Linien, angepasst an die verfügbare Höhe.
     */
    public int maxLines;

    /**
     * Erstellt Widget
     *
     * @param context     Kontext für Widget
     * @param widgetId    Id des zu erzeugenden AppWidgets
     * @param requestData Daten, aus denen das AppWidget-Layout gefüllt werden soll
     */
    public StationTableWidget(Context context, int widgetId, LocationItem requestData) {
        super(context, widgetId, requestData);

        // Integer division runs before the subtraction, so the widget height, counted in minimum
        // line heights, loses one line and is then clamped to at least 3. For example, 400 px at
        // 50 px per line gives 8 - 1 = 7 rows, while 150 px gives 3 - 1 = 2, which is raised to 3.
        maxLines = Math.max(3, WidgetSizes.getWidgetHeight(context, widgetId) / context.getResources().getDimensionPixelSize(R.dimen.haf_widget_stationtable_line_min_height) - 1);
    }

    @Override
    public int getLayoutId() {
        return de.talnolor.android.R.layout.haf_widget_station_table;
    }

    @Override
    public int getSource() {
        // Passed as the "de.talnolor.android.source" extra of the click intent built in update().
        return 1;
    }

    @Override
    public void deleteCache() {
        // Removes the file whose name requestStations also passes to the search service as
        // searchId.
        context.deleteFile(getCacheFileName());
    }

    /**
     * Füllt die Einträge des Widgets.
     *
     * @param views Views, welche das Widget darstellen; darin wird gefüllt.
     */
    @Override
    public void fillViews(RemoteViews views) {
        DateTime now = new DateTime();
        // Both the cached and the fresh search below use this request, now set to the current
        // time.
        data.setTime(now, false);

        // Any failure while loading or filling is only logged. The views keep whatever was set so
        // far, and updateTime keeps the time the caller suggested.
        try {
            SectionList result = loadDepartures(now, views);

            views.setTextViewText(de.talnolor.android.R.id.widget_top_location, data.startLocation.getName());
            if (result == null || result.size() == 0) {
                //Keine Ergebnisse gefunden
                CharSequence errorMessage;
                // When the last callback received a RequestError, it is turned into a readable
                // message. Otherwise the generic no-result text is shown.
                if (request != null && request.requestData != null) {
                    errorMessage = ErrorMessages.describeLocation(context, request.requestData);
                } else {
                    errorMessage = context.getString(R.string.haf_no_result);
                }
                views.setTextViewText(de.talnolor.android.R.id.widget_default_text, errorMessage);
            } else {
                // Clears the row container so that it holds only the rows fillEntries adds.
                views.removeAllViews(de.talnolor.android.R.id.widget_member_layout);
                fillEntries(views, result);
            }

            // Update-Zeit anpassen
            if (result != null) {
                // This can only move the next update earlier, to one minute after the next entry.
                // With a suggested 10:05, a departure at 10:02 gives 10:03, while a departure at
                // 10:30 gives 10:31 and leaves 10:05.
                updateTime = Math.min(updateTime, computeUpdateTime(result));
            }
        } catch (Throwable th) {
            Log.w("WIDGET LOG", "exc.");
            th.printStackTrace();
        }
    }

    /**
     * Erstellt Namen der Datei, in welcher Haltestellenobjekt für dieses Widget zwischengespeichert
     * werden kann
     *
     * @return Dateiname
     */
    public final String getCacheFileName() {
        // The prefix, the widget id and the suffix are combined, so each widget gets its own file
        // name.
        return IntFormatter.format(TextBuilders.from("widget.stationtable."), widgetId, ".json");
    }

    /**
     * Lädt Abfahrten; entweder aus dem Cache oder per Request
     *
     * @param now   derzeitiger Zeitpunkt
     * @param views Views, welche das Widget darstellen
     * @return geladene Abfahrten; <code>null</code>, wenn keine Abfahrten empfangen wurden
     */
    public final SectionList loadDepartures(DateTime now, RemoteViews views) {
        // Five minutes are added to the last online fetch, then the result is rounded down to the
        // whole minute. A fetch at 10:00:40 gives 10:05:00. If the preference is missing, the
        // start is 0, so the widget goes online.
        long lastOnline = (context.getSharedPreferences("prefer", Context.MODE_PRIVATE).getLong("lastonline", 0) + 300000) / 60000 * 60000;
        boolean online = System.currentTimeMillis() >= lastOnline;
        //Wenn noch nicht offlineabfrage durchgeführt am Anfang eine abfrage machen
        SectionList result = null;
        int position = -1;

        // Inside those five minutes the cache is tried first, and a fresh request is made only if
        // the cached list is unusable.
        if (!online) {
            result = requestStations(RequestNotifier.CacheMode.LOAD);

            if (result != null) {
                position = ConnectionUtils.findDepartureIndex(result, now);

                // An empty cached list forces a fresh request.
                if (result.size() == 0) {
                    online = true;
                } else if (position == 0) {
                    // Prüft, ob der erste Eintrag bereits vergangen ist
                    int today = now.toDayCount();//Aktuelles Datum in Tagen
                    int time = now.getHhmm(); //Aktuelle zeit als HHMM
                    int listDay = result.get(0).getStops().toDayCount();
                    // This check runs only when the search index is 0. The first entry is stale if
                    // its day is before today, or if it is today with a departure HHMM before the
                    // current HHMM. For example, at 1412 an entry at 1405 today drops the whole
                    // cached list.
                    if (listDay < today || (listDay == today && result.get(0).getEndStop().getDepartureTime() < time)) {
                        result = null;
                        position = -1;
                        online = true;
                    }
                }
            }

            // Also goes online when fewer than maxLines entries remain from the index. For
            // example, 10 entries, index 6 and 5 lines give 6 + 5 = 11 > 10, so a fresh request is
            // made.
            if (position == -1 || (result == null) || position + maxLines > result.size()) {
                online = true;
            }
        }

        if (online) {
            // The file is removed before the STORE request, so the fresh result does not meet an
            // older stored one.
            context.deleteFile(getCacheFileName());
            result = requestStations(RequestNotifier.CacheMode.STORE);
            if (result != null) {
                // A tracking event is recorded only when the fresh request returned a list.
                Webbug.trackEvent("wellalin-request");
            }
        }

        if (online) {
            // Only online loads set updated and the header time. The update task uses updated to
            // write "lastonline", which starts the next five-minute cache window.
            updated = true;
            views.setTextViewText(de.talnolor.android.R.id.widget_top_update, TransitTextFormat.formatTime(context, now));
        }
        return result;
    }

    /**
     * Ruft über TalnoLor Haltestellen-Abfahrten ab
     *
     * @return Anfrage-Daten; oder <code>null</code>, wenn keine Abfrage-Daten empfangen wurden
     */
    public final SectionList requestStations(RequestNotifier.CacheMode mode) {
        // A new service is built for each call. recordMode and searchId must be set before
        // refresh() starts the search.
        LocalSearchService mService = new LocalSearchService(context, data);

        String cname = getCacheFileName();
        mService.recordMode = mode;
        mService.searchId = cname;

        // A fresh callback replaces the previous one, so after loadDepartures this field belongs
        // to the last request made.
        request = new WidgetRequestCallback();
        mService.addListener(request);
        mService.refresh();
        // Blocks the calling thread until the callback's latch is released. If the wait is
        // interrupted, the service's cache is flushed.
        if (!request.awaitResult()) {
            // Flush cache if searching is interrupted
            mService.flushCache();
        }

        // Returns whatever list the callback has stored at this point, which is null if no list
        // was delivered.
        return request.result;
    }

    /**
     * Füllt die Einträge des Widgets
     *
     * @param views  Views, welche das Widget darstellen; darin wird gefüllt.
     * @param result Empfangene Abfahrten
     */
    public final void fillEntries(RemoteViews views, SectionList result) {
        // No more rows than entries or than maxLines are shown. Blank padding below fills up to
        // maxLines.
        int lines = Math.min(result.size(), maxLines);
        // This flag selects departure or arrival times, the arrow, and destination or origin.
        boolean isDeparture = result.getFilter().departureFlag;

        DateTime now = new DateTime();
        int hours = now.field(Calendar.HOUR_OF_DAY);
        int minutes = now.field(Calendar.MINUTE);
        // Minutes since midnight; for example, 14:12 gives 852.
        int time = hours * 60 + minutes;
        int today = now.toDayCount();

        int position = -1;
        int i = 0;
        // The loop walks the list until enough rows are shown or the list ends. Entries that are
        // skipped are not counted in i.
        while (i < lines && position < result.size() - 1) {
            position++;
            try {
                JourneyWithStops connection = result.get(position);
                // A negative rtTime counts as no real-time data (see the check below). fpTime is
                // the scheduled time.
                int rtTime = isDeparture ? connection.getEndStop().getRtDepartureTime() : connection.getEndStop().getRtArrivalTime();
                int fpTime = isDeparture ? connection.getEndStop().getDepartureTime() : connection.getEndStop().getArrivalTime();

                //Prüft ob Liste dem Aktuellen Tag entspricht
                int hhmm = connection.getEndStop().getDepartureTime();

                int listDate = new DateTime(connection.getStops().toDayCount(), hhmm).toDayCount();
                // The HHMM value is converted to minutes, and any positive delay is added. For
                // example, 1410 with a delay of 3 gives 850 + 3 = 853.
                int mti = (hhmm % 100) + (hhmm / 100 * 60) + Math.max(0, ConnectionUtils.minutesBetween(rtTime, fpTime));

                // An entry is shown only if its day is today or later, and, when it is today, only
                // if its delayed minute is not before now. At 852 an entry at 853 is shown, while
                // 1400 with no delay (840) is skipped.
                if (listDate >= today && (mti >= time || listDate != today)) {
                    i++;
                    RemoteViews entries = new RemoteViews(context.getPackageName(), de.talnolor.android.R.layout.haf_widget_stationtable_entry_view);
                    entries.setImageViewResource(de.talnolor.android.R.id.widget_line_haf_icon, new ProductIconProvider(context, connection).getDrawableId());
                    entries.setTextViewText(de.talnolor.android.R.id.widget_name, connection.getName());

                    String arrowText;
                    String direction = isDeparture ? connection.getDestination() : connection.getOrigin();
                    if (isDeparture) {
                        arrowText = context.getString(de.talnolor.android.R.string.haf_arrow_right);
                    } else {
                        arrowText = context.getString(de.talnolor.android.R.string.haf_arrow_left);
                    }

                    entries.setTextViewText(de.talnolor.android.R.id.widget_arrow, arrowText);
                    entries.setTextViewText(de.talnolor.android.R.id.widget_direction, " " + direction);

                    // Integer.MIN_VALUE marks that there is no real-time delay.
                    int delay = Integer.MIN_VALUE;

                    if (rtTime >= 0) {
                        delay = ConnectionUtils.minutesBetween(rtTime, fpTime);
                    }

                    if (delay != Integer.MIN_VALUE) {
                        // Zero and positive delays get an explicit plus, and negative ones keep
                        // their own minus: 0 gives "+0" and -2 gives "-2".
                        if (delay >= 0) {
                            entries.setTextViewText(de.talnolor.android.R.id.widget_delay, "+" + delay);
                        } else {
                            entries.setTextViewText(de.talnolor.android.R.id.widget_delay, "" + delay);
                        }

                        StopTimeFormatter stopTimeFormatter = new StopTimeFormatter(context);
                        // The color comes from the stop's delay color for departure or arrival,
                        // the delay in minutes and the "stationtable" key.
                        int delayColor = stopTimeFormatter.delayColor(isDeparture ? connection.getEndStop().getDepartureDelayColor() : connection.getEndStop().getArrivalDelayColor(), delay, "stationtable");
                        entries.setTextColor(de.talnolor.android.R.id.widget_delay, delayColor);
                    } else {
                        entries.setTextViewText(de.talnolor.android.R.id.widget_delay, "");
                    }

                    String arrdesc;

                    if (result.getFilter().departureFlag) {
                        arrdesc = context.getString(R.string.haf_departure_short);
                    } else {
                        arrdesc = context.getString(R.string.haf_arrival_short);
                    }

                    // The scheduled time is printed with hours taken modulo 24, so 2515 is shown
                    // as 01:15.
                    entries.setTextViewText(de.talnolor.android.R.id.widget_update, String.format(Locale.getDefault(), "%s %02d:%02d", arrdesc, (fpTime / 100) % 24, fpTime % 100));


                    // A cancelled trip shows the cancel icon and a delay-colored time that is
                    // struck through through setPaintFlags.
                    if (connection.getProblemState() == TalnolorDataTypes.ProblemState.CANCEL) {
                        entries.setImageViewResource(de.talnolor.android.R.id.widget_rt_icon, de.talnolor.android.R.drawable.haf_ic_rt_cancel);
                        entries.setViewVisibility(de.talnolor.android.R.id.widget_rt_icon, View.VISIBLE);
                        entries.setTextColor(de.talnolor.android.R.id.widget_update, context.getColor(de.talnolor.R.color.haf_rt_delay));
                        entries.setInt(de.talnolor.android.R.id.widget_update, "setPaintFlags", Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    } else {
                        // INVISIBLE rather than GONE, so the icon keeps its space and the rows
                        // line up.
                        entries.setViewVisibility(de.talnolor.android.R.id.widget_rt_icon, View.INVISIBLE);
                    }

                    views.addView(de.talnolor.android.R.id.widget_member_layout, entries);
                }
            } catch (Throwable th) {
                // A failing entry is skipped without counting. Since position has already moved
                // on, the next entry is tried.
                th.printStackTrace();
            }
        }

        //Auffüllen mit Blanks
        int filledUpTo = maxLines;
        // Pads with empty rows without an icon, so the widget always has maxLines rows. Three
        // shown entries with maxLines 5 add 2 blanks.
        while (i < filledUpTo) {
            i++;
            RemoteViews entries = new RemoteViews(context.getPackageName(), de.talnolor.android.R.layout.haf_widget_stationtable_entry_view);
            entries.setViewVisibility(de.talnolor.android.R.id.widget_line_haf_icon, View.GONE);
            entries.setTextViewText(de.talnolor.android.R.id.widget_name, "");
            entries.setTextViewText(de.talnolor.android.R.id.widget_delay, "");
            entries.setTextViewText(de.talnolor.android.R.id.widget_update, "");
            entries.setTextViewText(de.talnolor.android.R.id.widget_direction, "");

            views.addView(de.talnolor.android.R.id.widget_member_layout, entries);
        }
    }
}
