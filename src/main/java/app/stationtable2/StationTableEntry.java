/*
 * Base station table row for one journey at one stop, always read from the journey's end stop. The
 * constructor precomputes display values, choosing departure or arrival data by the departure
 * flag, and builds the message adapters. It also prepares lazy values for the live time views and
 * the accessibility texts, which are computed only on first access. Subclasses supply the layout
 * and update(), and may override setExpanded to react to expansion.
 */
package app.stationtable2;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import app.accessibility.AccessibilityHelper;

import app.format.ProductIconProvider;
import app.format.StopTimeFormatter;
import app.format.TransitTextFormat;
import app.messages.MessageMappingRegistry;
import app.ui2.BaseViewModel;
import app.ui2.ViewListAdapter;

import de.talnolor.android.stationtable.R;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Location;
import de.talnolor.data.Stop;
import de.talnolor.ui.view.StopTimeView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import app.journey2.DateTime;
import app.journey2.JourneyWithStops;

public abstract class StationTableEntry implements StationRow {
    public final StopNameFormatter formatter;
    public final JourneyWithStops entry;
    public final boolean departure;
    public final BaseViewModel<?> messageAdapter;
    public final boolean hasMessages;
    public final BaseViewModel<?> messageIconAdapter;
    public final boolean hasMessageIcons;
    public final Stop stop;
    public final String stopName;
    public final boolean showStopDescription;
    public final Lazy<StopTimeView.StopUpdate> departureTimeLive;
    public final Lazy<StopTimeView.StopUpdate> arrivalTimeLive;
    public final Lazy<String> departureTextLive;
    public final Lazy<String> arrivalTextLive;
    public final int time;
    public final boolean canceled;
    public final boolean platformChanged;
    public final String platform;
    public final boolean hasPlatform;
    public final CharSequence summary;
    public final boolean hasIcon;
    public final Drawable icon;
    public final int entryDay;
    public boolean expanded;
    public final int key;
    public boolean initialized;
    public View.OnClickListener onClickListener;

    public StationTableEntry(StopNameFormatter formatter, JourneyWithStops entry,
                             boolean departure, boolean realtime, boolean showStopDescription) {
        this.formatter = formatter;
        this.entry = entry;
        this.departure = departure;
        // The realtime argument sets the initial expanded state.
        this.expanded = realtime;
        this.showStopDescription = showStopDescription;
        // Journey messages come from the "WellaLinJourney" mapping group and message icons from
        // "WellaLinJourneyInfo", both bound to the end stop; each has-flag is true when its
        // adapter reports at least one item.
        messageAdapter =
                new ViewListAdapter<>(formatter.context,
                        MessageMappingRegistry.getInstance(formatter.context).groups.get("WellaLinJourney"), entry.getEndStop(), false);
        hasMessages = messageAdapter.getCount() > 0;
        messageIconAdapter = new ViewListAdapter<>(formatter.context,
                MessageMappingRegistry.getInstance(formatter.context).groups.get("WellaLinJourneyInfo"), entry.getEndStop(), false);
        hasMessageIcons = messageIconAdapter.getCount() > 0;
        Stop stop = entry.getEndStop();
        this.stop = stop;
        String stopName = formatter.createStopName(stop, departure);
        this.stopName = stopName;
        // Time, platform change and platform all follow the departure flag: a departure board
        // reads the stop's departure values, an arrival board its arrival values.
        time = departure ? stop.getDepartureTime() : stop.getArrivalTime();
        platformChanged =
                departure ? stop.hasDeparturePlatformChange() : stop.hasArrivalPlatformChange();
        platform = TransitTextFormat.platformLabel(formatter.context, departure ? stop.getDeparturePlatform() : stop.getArrivalPlatform(), de.talnolor.common.R.string.haf_descr_platform);
        // hasPlatform is false when platformLabel gives null or an empty string.
        hasPlatform = !TextUtils.isEmpty(platform);
        // The lazy live-time values read the entryDay field only when first invoked, which is
        // after the constructor has assigned it below. Both use the row's direction; the third
        // argument is true for the departure-time view and false for the arrival-time view.
        departureTimeLive = LazyKt.lazy(new Function0<StopTimeView.StopUpdate>() {
            @Override
            public StopTimeView.StopUpdate invoke() {
                return new StopTimeView.StopUpdate(stop, departure, true, entryDay, "stationtable");
            }
        });
        arrivalTimeLive = LazyKt.lazy(new Function0<StopTimeView.StopUpdate>() {
            @Override
            public StopTimeView.StopUpdate invoke() {
                return new StopTimeView.StopUpdate(stop, departure, false, entryDay, "stationtable");
            }
        });
        summary = TransitTextFormat.journeyDirectionLabel(formatter.context, entry, departure);
        icon = new ProductIconProvider(formatter.context, entry).getDrawable();
        hasIcon = icon != null;
        initialized = true;
        // entryDay is the day count of the journey's getStops() date and serves as the base day
        // for the live time views and for time formatting in the content description.
        DateTime entryDate = entry.getStops();
        entryDay = entryDate.toDayCount();
        // isCanceled reads the departure field, so it must run after that field is set.
        canceled = isCanceled(entry);
        String handle = entry.getHandle().toString();
        Location stopLocation = stop.getLocation();
        // The key joins the journey handle and the stop name before hashing, so handle "H1" at
        // stop "Main" hashes "H1Main". The same journey at a differently named stop gets another
        // key, while distinct pairs can still collide.
        key = (handle + stopLocation.getName()).hashCode();
        // Two accessibility texts are cached: true gives the short form built with formatTime,
        // false the long form built with describeTime.
        departureTextLive = LazyKt.lazy(new Function0<String>() {
            @Override
            public String invoke() {
                return createContentDescription(StationTableEntry.this, true);
            }
        });
        arrivalTextLive = LazyKt.lazy(new Function0<String>() {
            @Override
            public String invoke() {
                return createContentDescription(StationTableEntry.this, false);
            }
        });
    }

    /**
     * Builds the spoken description in a fixed order: the departures or arrivals label, the time,
     * a canceled note if either side of the stop is canceled, then line, direction, platform block
     * and platform change. After these come the cancellation marker, the optional stop name, and
     * the message icon and message titles. Planned and realtime times of the chosen side are both
     * passed to the formatter.
     */
    public static final String createContentDescription(StationTableEntry item, boolean startTimeOnly) {
        StopNameFormatter formatter = item.formatter;
        JourneyWithStops entry = item.entry;
        boolean departure = item.departure;
        boolean canceled = item.isCanceled(entry);
        int entryDay = item.entryDay;
        boolean platformChanged = item.platformChanged;
        boolean showStopDescription = item.showStopDescription;
        BaseViewModel messageAdapter = item.messageAdapter;
        BaseViewModel messageIconAdapter = item.messageIconAdapter;
        Stop stop = entry.getEndStop();
        SpannableStringBuilder ssb = new SpannableStringBuilder(formatter.context.getString(departure ?
                R.string.haf_descr_stationlist_departures : R.string.haf_descr_stationlist_arrivals));
        StopTimeFormatter timeFormatter = new StopTimeFormatter(formatter.context);
        timeFormatter.baseDay = entryDay;
        ssb.append(" ");
        ssb.append(startTimeOnly ? timeFormatter.formatTime(departure ? stop.getDepartureTime() : stop.getArrivalTime(), departure ? stop.getRtDepartureTime() : stop.getRtArrivalTime()) : timeFormatter.describeTime(departure ? stop.getDepartureTime() : stop.getArrivalTime(), departure ? stop.getRtDepartureTime() : stop.getRtArrivalTime()));
        SpannableStringBuilder cb = ssb.append(" ");
        cb.append(!stop.isArrivalCanceled() && !stop.isDepartureCanceled() ? "" : formatter.context.getString(R.string.haf_descr_conn_connection_canceled) + " ");
        ssb.append(AccessibilityHelper.getLineDescription(formatter.context, stop.getLocation(), entry)).append(": ");
        ssb.append(AccessibilityHelper.getDirectionDescription(formatter.context, entry, departure)).append(" ");
        String block = TransitTextFormat.stopPlatformBlock(formatter.context, stop, departure);
        if (!TextUtils.isEmpty(block)) {
            ssb.append(" ").append(block);
        }
        ssb.append(" ").append(platformChanged ? formatter.context.getString(R.string.haf_descr_conn_connection_platform_changed) : "").append(" ");
        SpannableStringBuilder cb2 = ssb;
        StringBuilder sb = new StringBuilder();
        // The "; " separated cancellation marker uses isCanceled, which also covers a journey-wide
        // cancel problem state.
        sb.append(canceled ? new StringBuilder("; ").append(formatter.context.getString(R.string.haf_ov_rt_cancelled)).toString() : "");
        cb2.append(sb.toString());
        cb2.append(showStopDescription ? new StringBuilder("; ").append(formatter.createStopName(stop, departure)).toString() : "");
        if (messageIconAdapter != null) {
            ssb.append("; ").append(messageIconAdapter.getTitle());
        }
        if (messageAdapter != null) {
            ssb.append("; ").append(messageAdapter.getTitle());
        }
        return ssb.toString();
    }

    public abstract void update();

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * A row counts as canceled when the side of the stop matching the departure flag is canceled,
     * or when the whole journey has the CANCEL problem state. For example, a departure row at a
     * stop where only the arrival is canceled is not canceled unless the journey is.
     */
    public final boolean isCanceled(JourneyWithStops entry) {
        boolean departing;
        if (departure) {
            Stop stop = entry.getEndStop();
            departing = stop.isDepartureCanceled();
        } else {
            Stop stop = entry.getEndStop();
            departing = stop.isArrivalCanceled();
        }
        return departing || entry.getProblemState() == TalnolorDataTypes.ProblemState.CANCEL;
    }
}
