/*
 * Shows upcoming trip connections for a stored trip request in a home-screen RemoteViews layout.
 * fillViews re-times the request to now and gets a list from loadConnections, which decides
 * between cached result pages and a fresh network request. It then writes the start and target
 * names and either an error text or one row per connection via fillConnectionList, and lowers
 * updateTime from the list. requestConnections runs HciConnectionRequestService synchronously
 * through a WidgetRequestCallback, paging with onRefresh and writing each page to its own numbered
 * cache file. The loader field is shared: each request replaces it, and fillViews reads it to
 * describe failures.
 */
package app.widget2;

import de.talnolor.data.TalnolorDataTypes;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import de.talnolor.common.R;
import de.talnolor.data.TalnolorDataTypes.Alternatives;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.Platform;
import de.talnolor.data.request.RequestNotifier;
import de.talnolor.tracking.Webbug;

import java.util.Calendar;
import java.util.Locale;

import app.connection.request.HciConnectionRequestService;
import app.connection.request.TripRequest;
import app.format.ErrorMessages;
import app.format.ProductIconProvider;
import app.format.StopTimeFormatter;
import app.format.TransitTextFormat;
import app.format.WidgetSizes;
import app.journey2.Connection;
import app.journey2.ConnectionList;
import app.journey2.ConnectionUtils;
import app.journey2.DateTime;
import app.journey2.GisSection;
import app.journey2.JourneySection;
import app.journey2.JourneyWithSections;
import app.config.AppConfig;

public class ConnectionWidget extends AbstractWidget<TripRequest> {

    /**
     * Callback of the most recent request. It is replaced on every requestConnections call, and
     * its requestData picks the error text when no connection is shown.
     */
    public WidgetRequestCallback loader;
    public int maxEntries;

    public ConnectionWidget(Context context, int id, TripRequest conReq) {
        super(context, id, conReq);
        int widgetHeight = WidgetSizes.getWidgetHeight(context, id);
        int lineHeight = context.getResources().getDimensionPixelSize(R.dimen.haf_widget_connection_line_min_height);
        maxEntries = Math.max(2, (widgetHeight / lineHeight) - 1);
    }

    @Override
    public int getSource() {
        return 2;
    }

    @Override
    public void deleteCache() {
        // Deletes page files from index 0 upward and stops at the first file that cannot be
        // deleted, so files after a gap are left in place.
        int i = 0;
        while (context.deleteFile(cacheFileName(i))) {
            i++;
        }
    }

    @Override
    public void fillViews(RemoteViews remoteViews) {
        DateTime now = new DateTime();
        data.setTime(now, false);
        // This is the same count that requestConnections pages up to, maxEntries + 2.
        data.startIndex = maxEntries + 2;

        try {
            ConnectionList conList = loadConnections(now, remoteViews);

            remoteViews.setTextViewText(de.talnolor.android.R.id.widget_top_location, data.startLocation.getName() + "\n" + data.targetLocation.getName());
            // A null or empty list shows the generic no-connection text, or a description built
            // from the last request's data when the loader holds any.
            if (conList == null || conList.getSize() <= 0) {
                CharSequence errorText = context.getString(R.string.haf_no_connection);
                if (loader != null && loader.requestData != null) {
                    errorText = ErrorMessages.describeLocation(context, loader.requestData);
                }
                remoteViews.setTextViewText(de.talnolor.android.R.id.widget_default_text, errorText);
            } else {
                // Old rows are cleared first; addView only appends, so rows would pile up over
                // repeated fills.
                remoteViews.removeAllViews(de.talnolor.android.R.id.widget_member_layout);
                fillConnectionList(remoteViews, conList);
            }

            if (conList != null) {
                // Keeps the earliest of the existing update time and the one derived from this
                // list.
                updateTime = Math.min(updateTime, computeUpdateTime(conList));
            }
        } catch (Exception e) {
            Log.w("WIDGET LOG", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
    }

    public final String cacheFileName(int i) {
        return "widget.connection." + widgetId + "_" + i + ".json";
    }

    public final ConnectionList loadConnections(DateTime now, RemoteViews remoteViews) {
        ConnectionList conList = null;

        SharedPreferences pref = context.getSharedPreferences("prefer", Context.MODE_PRIVATE);
        long lastonline = pref.getLong("lastonline", 0);
        // Adds five minutes to the last online time and truncates to a whole minute. Example:
        // 12:03:40 becomes 12:08:40 and then 12:08:00. A missing preference gives 0 + 5 min, which
        // is always in the past, so a reload follows.
        lastonline = ((lastonline + (5 * 60 * 1000)) / (60 * 1000)) * 60 * 1000;

        boolean needsload = true;
        if (System.currentTimeMillis() >= lastonline) {
            needsload = true;
        } else {
            // Before that moment is reached, the cached pages are read back instead of going
            // online.
            conList = requestConnections(RequestNotifier.CacheMode.LOAD);
            int index = conList != null ? ConnectionUtils.findFirstAfter(conList, now) : -1;
            // Index 0 is rechecked against the connection's own date and hhmm departure. It counts
            // only if its day is later than today, or it is today and departs at or after now;
            // otherwise it is treated as not found.
            if (index == 0) {
                int nowdate = now.toDayCount();
                int nowtime = now.getHhmm();
                int condate = conList.getConnectionAt(0).getNotice().toDayCount();
                if (!(condate > nowdate ||
                        condate == nowdate && conList.getConnectionAt(0).getDepartureStop().getDepartureTime() >= nowtime)) {
                    index = -1;
                }
            }
            // Reloads when no current connection exists or too few remain from it. Example: size
            // 6, index 3, maxEntries 4 gives 7 > 6, so it reloads.
            if (index == -1 || conList == null || (index + maxEntries) > conList.getSize()) {
                needsload = true;
            } else {
                needsload = false;
            }
        }

        if (needsload) {
            int i = 0;
            // Old page files are removed so the new STORE pages start from index 0 again.
            while (context.deleteFile(cacheFileName(i))) {
                i++;
            }

            conList = requestConnections(RequestNotifier.CacheMode.STORE);
            if (conList != null) {
                updated = true;
                Webbug.trackEvent("connection-request");
            } else {
                // A failed request clears needsload, so the update-time label is not refreshed,
                // and a null list goes back to fillViews.
                needsload = false;
            }
        }

        if (needsload) {
            remoteViews.setTextViewText(de.talnolor.android.R.id.widget_top_update, TransitTextFormat.formatTime(context, now));
        }
        return conList;
    }

    /**
     * Blocks the calling thread on loader.awaitResult for each page. The first page uses cache
     * file 0 and each further onRefresh page uses the next index.
     */
    public final ConnectionList requestConnections(RequestNotifier.CacheMode cacheMode) {
        TripRequest tripRequest = data;
        HciConnectionRequestService connectionRequestService = new HciConnectionRequestService(context, tripRequest);
        connectionRequestService.addListener(this.loader = new WidgetRequestCallback());
        int requestNumber = 0;
        String fileName = cacheFileName(requestNumber);
        connectionRequestService.requestMode = cacheMode;
        connectionRequestService.sessionId = fileName;
        connectionRequestService.runAction();
        boolean success = loader.awaitResult();
        // On failure the request is cancelled, but whatever loader.info already holds is still
        // used.
        if (!success) {
            connectionRequestService.onCancel();
        }
        ConnectionList conList = loader.info;
        if (conList == null) {
            return null;
        }
        // The size is re-read from the same list object, so the loop moves on only if onRefresh
        // grows that list in place. It stops once maxEntries + 2 are held, when a wait fails, or
        // when a page adds nothing.
        while (conList.getSize() < (maxEntries + 2)) {
            int conListSize = conList.getSize();
            String nextFileName = cacheFileName(++requestNumber);
            connectionRequestService.requestMode = cacheMode;
            connectionRequestService.sessionId = nextFileName;
            connectionRequestService.onRefresh();
            if (!loader.awaitResult()) {
                break;
            }
            if (conList.getSize() <= conListSize) {
                break; // no more results? stop trying to load
            }
        }

        return conList;
    }

    public final void fillConnectionList(RemoteViews remoteViews, ConnectionList conList) {

        // The cap comes from the whole list, so connections that are skipped as already departed
        // reduce the number of rows shown.
        int maxVisibleConn = Math.min(conList.getSize(), maxEntries);
        int conIndex = -1;
        DateTime now = new DateTime();
        // Current time in minutes since midnight, matching basTime below.
        int nowtime = now.field(Calendar.HOUR_OF_DAY) * 60 + now.field(Calendar.MINUTE);
        int nowdate = now.toDayCount();
        for (int idx = 0; idx < maxVisibleConn && conIndex < conList.getSize() - 1; ) {
            conIndex += 1;
            Connection conCur = conList.getConnectionAt(conIndex);
            int backTime = conCur.getDepartureStop().getDepartureTime();
            int backDate = conCur.getNotice().toDayCount();
            int rtTime = conCur.getDepartureStop().getRtDepartureTime();

            int bh = backTime / 100;
            int bm = backTime % 100;
            // Converts the planned hhmm time to minutes, e.g. 0945 becomes 585. A realtime time
            // adds minutesBetween clamped at 0, so an early realtime never pulls the departure
            // earlier.
            int basTime = bh * 60 + bm;
            if (rtTime >= 0)    // realtime update
            {
                basTime += Math.max(0, ConnectionUtils.minutesBetween(rtTime, backTime));
            }


            // Connections on past days, or earlier today, are skipped without using up a row.
            if (backDate < nowdate ||
                    (basTime < nowtime && backDate == nowdate)) {
                continue;
            }
            ++idx;

            String pkgName = context.getPackageName();
            RemoteViews entryView = new RemoteViews(pkgName, de.talnolor.android.R.layout.haf_widget_entry_conn);
            // Starts true so a leading walk is shown. After that, a GisSection is listed only when
            // the section before it was a JourneyWithSections.
            boolean prevIsJourney = true;
            // Only the first ride gets its name and departure platform shown.
            boolean fullname = true;
            String stext = null;
            int pic = de.talnolor.android.R.drawable.haf_ic_rt_info;
            try {
                for (int i = 0; i < conCur.getSectionCount(); i++) {
                    JourneySection section = conCur.getSection(i);
                    // a walk is only listed right after a ride
                    if (!prevIsJourney && section instanceof GisSection) {
                        continue;
                    }

                    prevIsJourney = section instanceof JourneyWithSections;
                    Context context = this.context;
                    RemoteViews view = new RemoteViews(context.getPackageName(), de.talnolor.android.R.layout.haf_widget_entry_conn_elem);
                    ProductIconProvider iconProvider = new ProductIconProvider(context, conCur.getSection(i));
                    view.setImageViewResource(de.talnolor.android.R.id.widget_line_haf_icon, iconProvider.getDrawableId());

                    if (section instanceof JourneyWithSections) {
                        if (fullname) {
                            fullname = false;
                            JourneyWithSections trainSection = (JourneyWithSections) section;

                            view.setTextViewText(de.talnolor.android.R.id.widget_train_name, trainSection.getName());
                            Platform platform = section.getDepartureStop().getDeparturePlatform();
                            if (platform != null && !TextUtils.isEmpty(platform.getDisplayName())) {
                                String platformText = TransitTextFormat.formatPlatform(context, platform, de.talnolor.android.R.string.haf_platform_format);
                                entryView.setTextViewText(de.talnolor.android.R.id.widget_gleis, platformText);
                            }
                        }
                    } else {
                        // Non-ride sections show their icon with an empty name.
                        view.setTextViewText(de.talnolor.android.R.id.widget_train_name, "");
                    }


                    entryView.addView(de.talnolor.android.R.id.widget_conn_list, view);

                }
                TalnolorDataTypes.ProblemState pstate = conCur.getProblemState();
                // Status order is: cancelled with alternative, alternative only, cancelled, too
                // late. The first match sets the text and icon; with no match the icon is hidden.
                if (pstate == TalnolorDataTypes.ProblemState.CANCEL && conCur.getAlternatives() == TalnolorDataTypes.Alternatives.HAS_ALTERNATIVE) {
                    pic = de.talnolor.android.R.drawable.haf_ic_rt_cancel;
                    stext = context.getResources().getString(R.string.haf_has_rtinfo);
                } else if (conCur.getAlternatives() == TalnolorDataTypes.Alternatives.HAS_ALTERNATIVE) {
                    stext = context.getResources().getString(R.string.haf_rt_hasalt);
                    pic = de.talnolor.android.R.drawable.haf_ic_rt_cancel;
                } else if (pstate == TalnolorDataTypes.ProblemState.CANCEL) {
                    stext = context.getResources().getString(R.string.haf_rt_cancel);
                    pic = de.talnolor.android.R.drawable.haf_ic_rt_cancel;
                } else if (pstate == TalnolorDataTypes.ProblemState.TOOLATE) {
                    stext = context.getResources().getString(R.string.haf_rt_delay);
                    pic = R.drawable.haf_ic_rt_warn;
                }
                if (stext != null) {
                    entryView.setTextViewText(de.talnolor.android.R.id.widget_rt_text, stext);
                    entryView.setImageViewResource(de.talnolor.android.R.id.widget_rt_icon, pic);
                    entryView.setViewVisibility(de.talnolor.android.R.id.widget_rt_icon, View.VISIBLE);
                } else {
                    entryView.setViewVisibility(de.talnolor.android.R.id.widget_rt_icon, View.GONE);
                }

                // MIN_VALUE marks that no realtime departure exists for the first ride.
                int delay = Integer.MIN_VALUE;
                int delFirst = ConnectionUtils.firstRideIndex(conCur);
                // The index is checked against the section count before use, so a connection where
                // that index reaches the count shows no delay.
                if (delFirst < conCur.getSectionCount()) {
                    int rtDelTime = conCur.getSection(delFirst).getDepartureStop().getRtDepartureTime();
                    if (rtDelTime >= 0) {
                        delay = ConnectionUtils.minutesBetween(rtDelTime, conCur.getSection(delFirst).getDepartureStop().getDepartureTime());
                    }
                }
                if (delay != Integer.MIN_VALUE) {
                    if (delay >= 0) {
                        // Zero and later show a leading "+", e.g. "+0" or "+5". Negative values
                        // already carry their minus sign.
                        entryView.setTextViewText(de.talnolor.android.R.id.widget_start_delay, "+" + delay);
                    } else {
                        entryView.setTextViewText(de.talnolor.android.R.id.widget_start_delay, "" + delay);
                    }
                    entryView.setTextColor(de.talnolor.android.R.id.widget_start_delay, new StopTimeFormatter(context).delayColor(conCur.getSection(delFirst).getDepartureStop().getDepartureDelayColor(), delay, "connection"));
                } else {
                    entryView.setTextViewText(de.talnolor.android.R.id.widget_start_delay, "");
                }
                // The start time comes from section 0 unless the config asks for first-train times
                // and a ride exists.
                int fridx = 0;
                if (AppConfig.instance.isOverviewShowFirstTrainTimes() && delFirst < conCur.getSectionCount()) {
                    fridx = delFirst;
                }
                int stime = conCur.getSection(fridx).getDepartureStop().getDepartureTime();
                // The hour is taken mod 24, so a past-midnight 2515 shows as 01:15.
                entryView.setTextViewText(de.talnolor.android.R.id.widget_start_time, String.format(Locale.getDefault(), "%02d:%02d", (stime / 100) % 24, stime % 100));

                int lastridx = ConnectionUtils.lastRideIndex(conCur);
                // Without the first-train-times setting, the end time comes from the last section,
                // including a trailing walk.
                if (!AppConfig.instance.isOverviewShowFirstTrainTimes()) {
                    lastridx = conCur.getSectionCount() - 1;
                }
                int etime = conCur.getSection(lastridx).getArrivalStop().getArrivalTime();
                entryView.setTextViewText(de.talnolor.android.R.id.widget_end_time, String.format(Locale.getDefault(), "%02d:%02d", (etime / 100) % 24, etime % 100));

            } catch (Exception e) {
                // A failing row is still added below, possibly only partly filled.
                e.printStackTrace();
            }
            remoteViews.addView(de.talnolor.android.R.id.widget_member_layout, entryView);


        }

    }

    @Override
    public int getLayoutId() {
        return de.talnolor.android.R.layout.haf_widget_connection;
    }
}
