/*
 * Binds one stop of a journey section to a grid row: the perl line graphic, the arrival and
 * departure time views, the stop name with state icons, the cancelled and additional-stop labels,
 * the platforms, a realtime message list and the row's accessibility text. The two long setStop
 * overloads only build a StopWrapper and pass it to setStop(StopWrapper), which does all of the
 * binding. That wrapper is shared state. Binding writes its arrival and departure flags back into
 * it and caches the formatted platforms and the content description on it, so a later bind with
 * the same wrapper reuses them. showBottomDivider and aboVisible are read only during setStop, so
 * they must be set before it is called.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Stop;
import de.talnolor.ui.view.perl.PerlView;

import java.util.ArrayList;

import app.journey2.MessageHolder;

import app.format.JourneySection;
import app.format.TransitTextFormat;
import app.format.ViewUtils;
import app.format.StopTimeFormatter;

import app.ui2.StopWrapper;
import app.ui2.ItemListHolder;
import app.ui2.SpannedItemAdapter;
import app.ui2.BaseViewModel;

public class StopLineView extends GridLayout {
    public PerlView perlView;

    public StopTimeView arrivalTimeView;
    public StopTimeView departureTimeView;
    public TextViewWithIcons stopNameView;
    public TextView cancelledView;
    public TextView additionalView;
    public CustomListView messageList;
    public TextView arrivalPlatformView;
    public TextView departurePlatformView;
    public View aboButton;

    /**
     * Visibility constant taken from ViewUtils.VISIBILITIES by the theme's
     * perlDividerStartVisibility. The start divider shows only when this equals View.VISIBLE and
     * the bottom divider is on.
     */
    public int dividerStartVisibility;
    public boolean showBottomDivider = false;
    /**
     * Read only inside setStop(StopWrapper), so a change takes effect at the next bind.
     */
    public boolean aboVisible;

    public StopWrapper stopData;

    /**
     * Default platform text colors, captured the first time a platform is shown and before any
     * changed-platform color is applied. A later stop without a change can then restore them;
     * reading getTextColors after an override would return the override instead.
     */
    private ColorStateList arrivalPlatformColors;
    private ColorStateList departurePlatformColors;

    public StopLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUseDefaultMargins(false);
        // Inflating with attachToRoot true adds the layout's children to this grid, so the
        // findViewById calls below can find them. messageList and cancelledView are null-checked
        // later; the other views are used directly and must exist in the layout.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_stop_line, this, true);

        perlView = findViewById(R.id.perl);
        arrivalTimeView = findViewById(de.talnolor.common.R.id.stoptime_arrival);
        departureTimeView = findViewById(de.talnolor.common.R.id.stoptime_departure);
        stopNameView = findViewById(de.talnolor.common.R.id.text_stop_name);
        arrivalPlatformView = findViewById(de.talnolor.common.R.id.text_platform_arrival);
        departurePlatformView = findViewById(de.talnolor.common.R.id.text_platform_departure);
        cancelledView = findViewById(de.talnolor.common.R.id.text_stop_cancel);
        additionalView = findViewById(de.talnolor.common.R.id.text_stop_additional);
        messageList = findViewById(de.talnolor.common.R.id.rt_lower_message_list);
        aboButton = findViewById(de.talnolor.common.R.id.button_journey_location_abo);

        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                new int[]{android.R.attr.clickable},
                0, 0);
        try {
            // A missing clickable attribute defaults to true, and recycling in finally releases
            // the TypedArray even if reading fails.
            setClickable(a.getBoolean(0, true));
        } finally {
            a.recycle();
        }

        TypedArray ta = getContext().obtainStyledAttributes(new int[]{de.talnolor.R.attr.perlDividerStartVisibility});
        // Index 2 is used when the theme sets no value, and any value must be a valid index into
        // VISIBILITIES.
        dividerStartVisibility = ViewUtils.VISIBILITIES[ta.getInteger(0, 2)];
        ta.recycle();
    }

    /**
     * Only stores the flag; the divider views change at the next setStop(StopWrapper).
     */
    public void setShowBottomDivider(boolean show) {
        this.showBottomDivider = show;
    }

    public final void setStop(Stop stop, JourneySection section, boolean showArrivalTime,
                        boolean showDepartureTime, boolean useEndMarker,
                        StopTimeFormatter stopTimeFormatter, boolean allowRealtime,
                        BaseViewModel<? extends MessageHolder> delayModel,
                        CustomListView.OnItemClickListener clickListener,
                        ItemListHolder<? extends MessageHolder> stateListener) {
        // Same as the overload below, with showAllCancel false.
        setStop(
                stop,
                section,
                showArrivalTime,
                showDepartureTime,
                useEndMarker,
                stopTimeFormatter,
                allowRealtime,
                false,
                delayModel,
                clickListener,
                stateListener
        );
    }

    public final void setStop(Stop stop, JourneySection section, boolean showArrivalTime,
                        boolean showDepartureTime, boolean useEndMarker,
                        StopTimeFormatter stopTimeFormatter, boolean allowRealtime,
                        boolean showAllCancel, BaseViewModel<? extends MessageHolder> delayModel,
                        CustomListView.OnItemClickListener clickListener,
                        ItemListHolder<? extends MessageHolder> stateListener) {
        // Creates a fresh wrapper, so nothing cached from an earlier bind carries over. The
        // wrapper is stored in stopData before binding.
        setStop(stopData = new StopWrapper(getContext(), stop, section, showArrivalTime, showDepartureTime, useEndMarker, allowRealtime, showAllCancel, delayModel, clickListener, stateListener, stopTimeFormatter));
    }

    public final void setStop(StopWrapper cd) {
        this.stopData = cd;

        if (messageList != null) {
            messageList.setAdapter(cd.delayListener);
            messageList.setOnItemClickListener(cd.clickListener);
        }

        // The color comes from the section's display order and the style from its line style. The
        // next two checks may then cut the upper or lower half of the line.
        perlView.setColor(stopData.section.getDisplayOrder());
        perlView.setLineStyle(stopData.section.getLineStyle());

        // Without a continuous line, the segment above is removed when no arrival is shown and the
        // segment below when no departure is shown. These checks read showDate and showTime before
        // the hide-time rules below clear them, so a hidden arrival or departure time does not
        // remove its segment.
        if (!stopData.continuousLine && !stopData.showDate) {
            perlView.setUpperLineStyle(TalnolorDataTypes.LineStyle.NONE);
        }

        if (!stopData.continuousLine && !stopData.showTime) {
            perlView.setLowerLineStyle(TalnolorDataTypes.LineStyle.NONE);
        }

        // From here on, showDate acts as the arrival flag and showTime as the departure flag.
        // Clearing them writes into the shared wrapper, so they stay cleared in later binds of the
        // same wrapper and in the content description built below.
        boolean isArrivalHideTime = stopData.stop.isArrivalHideTime();
        if (isArrivalHideTime) {
            stopData.showDate = false;
        }

        boolean isDepartureHideTime = stopData.stop.isDepartureHideTime();
        if (isDepartureHideTime) {
            stopData.showTime = false;
        }

        // With this option, a stop keeps only the arrival time when all of these hold: its planned
        // and realtime arrival values match its departure values, both have the same cancel state,
        // and both times are shown. Example: equal planned times and equal realtime times give
        // showTime false, which hides the departure time view and the departure platform.
        if (MainConfig.instance.getBoolean("STOP_DISPLAY_ONLY_ONE_TIME_IF_THE_SAME", false)) {
            boolean showOnlyOneTime =
                    stopData.stop.getArrivalTime() == stopData.stop.getDepartureTime() &&
                            stopData.stop.getRtArrivalTime() == stopData.stop.getRtDepartureTime() &&
                            stopData.stop.isArrivalCanceled() == stopData.stop.isDepartureCanceled() &&
                            stopData.showDate && stopData.showTime;
            if (showOnlyOneTime) {
                stopData.showTime = false;
            }
        }

        ViewUtils.setVisible(findViewById(R.id.divider_bottom), showBottomDivider);
        ViewUtils.setVisible(findViewById(R.id.divider_bottom_start), showBottomDivider && dividerStartVisibility == View.VISIBLE);

        // Both time views are bound to the same wrapper, with false for arrival and true for
        // departure.
        boolean hasArrivalTime = stopData.showDate;
        ViewUtils.setVisible(arrivalTimeView, hasArrivalTime);
        if (hasArrivalTime) {
            arrivalTimeView.setStop(stopData, false);
        }

        boolean hasDepartureTime = stopData.showTime;
        ViewUtils.setVisible(departureTimeView, hasDepartureTime);
        if (hasDepartureTime) {
            departureTimeView.setStop(stopData, true);
        }

        stopNameView.setText(new SpannableStringBuilder(stopData.stop.getLocation().getName()));
        // A non-null stateListener is cast to SpannedItemAdapter, so any other type throws
        // ClassCastException. Without a listener an empty list clears icons left from earlier
        // content.
        if (stopData.stateListener != null) {
            stopNameView.setIconsByResIds(((SpannedItemAdapter<?>) stopData.stateListener).colors);
        } else {
            stopNameView.setIconsByResIds(new ArrayList<>());
        }

        if (cancelledView != null) {
            // The cancelled label stays hidden when realtime display is on or when any shown time
            // is not cancelled. Example: the arrival is shown and cancelled, the departure is
            // hidden and showRealtime is false; no condition holds, so the label shows. With
            // neither time shown and showRealtime false, it also shows.
            if (stopData.showRealtime || (hasDepartureTime && !stopData.stop.isDepartureCanceled()) || (hasArrivalTime && !stopData.stop.isArrivalCanceled())) {
                cancelledView.setVisibility(View.GONE);
            } else {
                cancelledView.setText(getContext().getResources().getString(de.talnolor.common.R.string.haf_stop_cancelled));
                cancelledView.setVisibility(View.VISIBLE);
            }
        }

        ViewUtils.setVisible(additionalView, stopData.stop.isAdditionalStop());

        // Platform texts are formatted once and cached on the stop data
        if (stopData.arrivalPlatformText == null) {
            // A null field means not yet formatted, so each wrapper formats its platforms once.
            // A stop without a platform formats to null, which counts as no platform below.
            stopData.arrivalPlatformText = TransitTextFormat.formatPlatform(stopData.context, stopData.stop.getArrivalPlatform(), de.talnolor.common.R.string.haf_descr_platform);
        }
        String arrivalPlatform = stopData.arrivalPlatformText;
        if (stopData.departurePlatformText == null) {
            stopData.departurePlatformText = TransitTextFormat.formatPlatform(stopData.context, stopData.stop.getDeparturePlatform(), de.talnolor.common.R.string.haf_descr_platform);
        }
        String departurePlatform = stopData.departurePlatformText;

        // The arrival platform needs a shown arrival time and non-empty text. It is dropped when
        // both times are shown and both platforms format to equal text, so that text appears once,
        // in the departure column. Objects.equals treats two null texts as equal. Example: both
        // times are shown and both platforms format to the same string, so only the departure
        // platform is visible.
        boolean hasArrivalPlatform = (!java.util.Objects.equals(departurePlatform, arrivalPlatform) || !hasArrivalTime || !hasDepartureTime) && hasArrivalTime && !TextUtils.isEmpty(arrivalPlatform);
        ViewUtils.setVisible(arrivalPlatformView, hasArrivalPlatform);
        if (hasArrivalPlatform) {
            arrivalPlatformView.setText(arrivalPlatform);
            if (arrivalPlatformColors == null) {
                arrivalPlatformColors = arrivalPlatformView.getTextColors();
            }
            // A changed platform is drawn in haf_platform_changed. Otherwise the saved default
            // colors are restored, because the view may still carry the changed color from an
            // earlier stop.
            if (stopData.stop.hasArrivalPlatformChange()) {
                arrivalPlatformView.setTextColor(getContext().getColor(R.color.haf_platform_changed));
            } else {
                arrivalPlatformView.setTextColor(arrivalPlatformColors);
            }
        }

        // The departure platform needs only a shown departure time and non-empty text.
        boolean hasDeparturePlatform = hasDepartureTime && !TextUtils.isEmpty(departurePlatform);
        ViewUtils.setVisible(departurePlatformView, hasDeparturePlatform);
        if (hasDeparturePlatform) {
            departurePlatformView.setText(departurePlatform);
            if (departurePlatformColors == null) {
                departurePlatformColors = departurePlatformView.getTextColors();
            }
            if (stopData.stop.hasDeparturePlatformChange()) {
                departurePlatformView.setTextColor(getContext().getColor(R.color.haf_platform_changed));
            } else {
                departurePlatformView.setTextColor(departurePlatformColors);
            }
        }

        ViewUtils.setVisible(aboButton, aboVisible);

        // The content description is built once and cached on the stop data
        StopWrapper descriptionData = stopData;
        // The description is built only when the cache is empty, so flag changes on the same
        // wrapper after the first bind do not alter it.
        if (descriptionData.contentDescription == null) {
            Context context = descriptionData.context;
            Stop stop = descriptionData.stop;
            boolean showArrival = descriptionData.showDate;
            boolean showDeparture = descriptionData.showTime;
            boolean compact = descriptionData.compactDescription;
            Resources resources = context.getResources();
            StopTimeFormatter formatter = new StopTimeFormatter(context);
            // Stations and other locations get different wording. Without compact mode, a station
            // starts with the name prefix block and the arrival and departure blocks below follow
            // it. In compact mode only one time is described: the arrival if it is shown,
            // otherwise the departure.
            boolean isStation = stop.getLocation().getType() == Location.TYP_STATION;
            String description = "";
            if (isStation && !compact) {
                description = resources.getString(de.talnolor.common.R.string.haf_descr_stop_prefix_block,
                        stop.getLocation().getName() + " ");
            }
            // These flags keep a compact description from naming the cancellation twice. They are
            // set only in the compact branches, so in the full arrival and departure blocks below
            // their checks always pass.
            boolean departureCancelDescribed = false;
            boolean arrivalCancelDescribed = false;
            // Departure cancellation is tested before arrival cancellation, so a stop with both
            // cancelled adds the phrase only once.
            if (isStation && compact) {
                description = description
                        + resources.getString(de.talnolor.common.R.string.haf_descr_stop_prefix_block,
                                stop.getLocation().getName() + " ")
                        + resources.getString(showArrival ? de.talnolor.common.R.string.haf_arrival
                                : de.talnolor.common.R.string.haf_descr_conn_walk_start)
                        + " "
                        + formatter.formatTime(showArrival ? stop.getArrivalTime() : stop.getDepartureTime(),
                                showArrival ? stop.getRtArrivalTime() : stop.getRtDepartureTime());
                if (stop.isDepartureCanceled()) {
                    description = description + " " + resources.getString(de.talnolor.common.R.string.haf_descr_conn_connection_canceled);
                    departureCancelDescribed = true;
                } else if (stop.isArrivalCanceled()) {
                    description = description + " " + resources.getString(de.talnolor.common.R.string.haf_descr_conn_connection_canceled);
                    arrivalCancelDescribed = true;
                }
            }
            // For a non-station location, the compact text starts with the plain name and a comma
            // instead of the prefix block.
            if (!isStation && compact) {
                description = description + stop.getLocation().getName() + ", "
                        + resources.getString(showArrival ? de.talnolor.common.R.string.haf_arrival
                                : de.talnolor.common.R.string.haf_descr_conn_walk_start)
                        + " "
                        + formatter.formatTime(showArrival ? stop.getArrivalTime() : stop.getDepartureTime(),
                                showArrival ? stop.getRtArrivalTime() : stop.getRtDepartureTime());
                if (stop.isDepartureCanceled() && !departureCancelDescribed) {
                    description = description + " " + resources.getString(de.talnolor.common.R.string.haf_descr_conn_connection_canceled);
                    departureCancelDescribed = true;
                } else if (stop.isArrivalCanceled() && !arrivalCancelDescribed) {
                    description = description + " " + resources.getString(de.talnolor.common.R.string.haf_descr_conn_connection_canceled);
                    arrivalCancelDescribed = true;
                }
            }
            // In full mode, each shown time adds its own block with the time, any cancellation and
            // the platform block. The platform-changed phrase is added when either platform
            // changed, not only the one in this block.
            if (showArrival && !compact) {
                description = description + " "
                        + resources.getString(de.talnolor.common.R.string.haf_descr_stop_arrival_time_block,
                                formatter.formatTime(stop.getArrivalTime(), stop.getRtArrivalTime()))
                        + " ";
                if (stop.isArrivalCanceled() && !arrivalCancelDescribed) {
                    description = description + " " + resources.getString(de.talnolor.common.R.string.haf_descr_conn_connection_canceled);
                }
                // The boolean selects the block: false here for arrival, true below for departure.
                // An empty result adds nothing.
                String platformDescription = TransitTextFormat.stopPlatformBlock(context, stop, false);
                if (!TextUtils.isEmpty(platformDescription)) {
                    description = description + " " + platformDescription + " ";
                    if (stop.hasArrivalPlatformChange() || stop.hasDeparturePlatformChange()) {
                        description = description + resources.getString(de.talnolor.common.R.string.haf_descr_conn_connection_platform_changed);
                    }
                }
            }
            if (showDeparture && !compact) {
                description = description + " "
                        + resources.getString(de.talnolor.common.R.string.haf_descr_conn_start_time_block,
                                formatter.formatTime(stop.getDepartureTime(), stop.getRtDepartureTime()))
                        + " ";
                if (stop.isDepartureCanceled() && !departureCancelDescribed) {
                    description = description + " " + resources.getString(de.talnolor.common.R.string.haf_descr_conn_connection_canceled);
                }
                String platformDescription = TransitTextFormat.stopPlatformBlock(context, stop, true);
                if (!TextUtils.isEmpty(platformDescription)) {
                    description = description + " " + platformDescription + " ";
                    if (stop.hasArrivalPlatformChange() || stop.hasDeparturePlatformChange()) {
                        description = description + resources.getString(de.talnolor.common.R.string.haf_descr_conn_connection_platform_changed);
                    }
                }
            }
            // The text is cached on the wrapper before the state descriptions and the delay title
            // are appended, so both appends land in the cached builder. A non-null stateListener
            // is again cast to SpannedItemAdapter.
            SpannableStringBuilder builder = descriptionData.contentDescription = new SpannableStringBuilder(description).append("\n");
            ItemListHolder<?> stateListener = descriptionData.stateListener;
            if (stateListener != null) {
                builder.append(((SpannedItemAdapter<?>) stateListener).descriptions).append("\n");
            }
            BaseViewModel<?> delayListener = descriptionData.delayListener;
            if (delayListener != null) {
                descriptionData.contentDescription.append(delayListener.getTitle());
            }
        }

        // On a rebind with the same wrapper, the cached text is applied without being rebuilt.
        setContentDescription(descriptionData.contentDescription);
    }
}
