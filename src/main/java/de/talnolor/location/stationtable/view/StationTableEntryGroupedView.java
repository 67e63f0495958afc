/*
 * Shows one station table row that stands for a group of journeys, driven by a WellaLinJourneyInfo
 * view model. setEntries copies the journeys and flags into the model, and setViewModel replaces
 * it; both then call updateViews. updateViews fills the line, direction, arrow, platform, icon and
 * time views, rebuilds the upper message list when the selected journey's end stop changes, and
 * composes the row's content description for screen readers. createViewModel and createAdapter are
 * hooks a subclass can override; createViewModel runs in the constructor before the layout is
 * inflated.
 */
package de.talnolor.location.stationtable.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.stationtable.R;
import de.talnolor.data.Stop;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.utils.AppUtils;

import java.util.List;

import app.journey2.DateTime;
import app.journey2.JourneyWithStops;

import app.format.TransitTextFormat;
import app.format.ViewUtils;

import app.ui2.BaseViewModel;
import app.ui2.ViewListAdapter;

import app.journeyinfo.WellaLinJourneyInfo;

import app.messages.MessageMappingRegistry;

import app.compat.AppDefaults;

import app.accessibility.AccessibilityHelper;

/**
 * StationTableEntry, welche Linien ähnliche Abfahrten gruppiert und dafür spezielle Darstellung verwenden kann.
 */
public class StationTableEntryGroupedView extends LinearLayout {

    /**
     * Adapter for the upper message list; kept across updates and rebuilt only for a new end stop.
     */
    public BaseViewModel entriesAdapter;
    public WellaLinJourneyInfo viewModel;
    public ProductSignetView lineNameView;
    public TextView arrowView;
    public TextView directionView;
    public TextView anabstationView;
    public TextView platformView;
    public ImageView productIconView;
    public TextView timeView;
    public CustomListView upperMessageList;

    public StationTableEntryGroupedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewModel = createViewModel();

        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_stationtable_entry_grouped,
                this, true);

        lineNameView = findViewById(R.id.text_line_name);
        arrowView = findViewById(R.id.text_arrow);
        directionView = findViewById(R.id.text_direction);
        anabstationView = findViewById(R.id.text_anabstation);
        platformView = findViewById(R.id.text_platform);
        productIconView = findViewById(R.id.image_product_icon);
        timeView = findViewById(R.id.text_time);
        upperMessageList = findViewById(R.id.rt_connection_upper_message_list);
    }

    public ViewListAdapter createAdapter(JourneyWithStops journey) {
        MessageMappingRegistry messageMappingRegistry = MessageMappingRegistry.getInstance(getContext());
        // Builds the message list for the journey's end stop from the registry's "WellaLinJourney"
        // mapping group.
        return new ViewListAdapter<>(getContext(), messageMappingRegistry.groups.get("WellaLinJourney"),
                journey.getEndStop(), false);
    }

    public WellaLinJourneyInfo createViewModel() {
        return new WellaLinJourneyInfo(getContext());
    }

    @SuppressLint("RtlHardcoded")
    public final void updateViews() {

        // A null model leaves all views as they are.
        if (viewModel == null) {
            return;
        }

        // Platform text shows only when the model has a platform name. Its colour marks a platform
        // change on the selected journey's end stop, on the departure or arrival side according to
        // departureMode.
        if (platformView != null) {
            ViewUtils.setTextVisible(platformView, viewModel.getPlatformName(),
                    !TextUtils.isEmpty(viewModel.getPlatformName()));
            Context context = viewModel.context;
            JourneyWithStops journey = viewModel.getSelectedJourney();
            boolean platformChanged;
            if (journey == null) {
                platformChanged = false;
            } else {
                Stop stop = journey.getEndStop();
                platformChanged = viewModel.departureMode ? stop.hasDeparturePlatformChange()
                        : stop.hasArrivalPlatformChange();
            }
            int colorRes = platformChanged ? de.talnolor.common.R.color.haf_platform_changed
                    : de.talnolor.common.R.color.haf_text_normal;
            Object lock = AppDefaults.lock;
            platformView.setTextColor(context.getColor(colorRes));
        }

        SpannableStringBuilder description = null;
        if (directionView != null) {
            directionView.setMaxLines(viewModel.getMaxLines());
            directionView.setEllipsize((viewModel.getEllipsize()));
            JourneyWithStops journey = viewModel.getSelectedJourney();
            directionView.setText(journey == null ? null
                    : TransitTextFormat.journeyDirectionLabel(viewModel.context, journey, viewModel.departureMode));
            // In right-to-left locales the direction text is aligned right.
            if (AppUtils.isRtl(getContext())) {
                directionView.setGravity(Gravity.RIGHT);
            }
        }

        // Right arrow for departures, left for arrivals.
        String arrow = viewModel.context.getString(viewModel.departureMode ? de.talnolor.common.R.string.haf_arrow_right
                : de.talnolor.common.R.string.haf_arrow_left);
        int[] values = ViewUtils.VISIBILITIES;
        if (arrowView != null) {
            arrowView.setText(arrow);
        }

        if (anabstationView != null) {
            // The anabstationView text shows only when the model is expanded, which setEntries
            // sets from filteredByTime.
            ViewUtils.setTextVisible(anabstationView, viewModel.getDescription(), viewModel.expanded);
        }

        if (productIconView != null) {
            productIconView.setImageBitmap(viewModel.createIcon());
        }
        // Icon visibility follows whether the model produces a bitmap.
        ViewUtils.setVisible(productIconView, viewModel.createIcon() != null);

        if (lineNameView != null) {
            lineNameView.setProductAndVisibility(viewModel.getSelectedJourney());
        }
        if (timeView != null) {
            // Setting the same layout params again requests a new layout pass.
            timeView.setLayoutParams(timeView.getLayoutParams());
            // All times first, so the view has text and width; the posted check keeps those that fit.
            timeView.setText(viewModel.buildText(null, 0));
            if (timeView != null) {
                // The posted task runs after layout, when getWidth holds the real width. Example:
                // width 300 with 16 padding on each side gives 268, and buildText measures against
                // that with the view's paint. With zero width or empty text, the full list stays.
                timeView.post(new Runnable() {
                    @Override
                    public void run() {
                        int availableWidth = timeView.getWidth() - timeView.getPaddingRight() - timeView.getPaddingLeft();

                        if (availableWidth > 0 && timeView.getText().length() > 0) {
                            timeView.setText(viewModel.buildText(timeView.getPaint(), availableWidth));
                        }
                    }
                });
            }
        }

        if (upperMessageList != null && viewModel.getSelectedJourney() != null) {
            JourneyWithStops selectedJourney = viewModel.getSelectedJourney();
            // Reference comparison on the end stop: repeated updates for the same stop keep the
            // adapter and the list as they are.
            if (entriesAdapter == null || entriesAdapter.data != viewModel.getSelectedJourney().getEndStop()) {
                entriesAdapter = createAdapter(selectedJourney);
                // A null or empty adapter hides the list and divider. Otherwise its title is
                // stored on the model and later read into the content description.
                if (entriesAdapter != null && entriesAdapter.getCount() > 0) {
                    upperMessageList.setAdapter(entriesAdapter);
                    upperMessageList.setVisibility(VISIBLE);
                    ViewUtils.setVisible(findViewById(R.id.rt_upper_message_list_divider), true);
                    viewModel.title = entriesAdapter.getTitle();
                } else {
                    upperMessageList.setVisibility(GONE);
                    ViewUtils.setVisible(findViewById(R.id.rt_upper_message_list_divider), false);
                    viewModel.title = null;
                }
            }
        }

        // spoken variant of the minutes abbreviation used in the time text
        String minutesFormat = viewModel.context.getString(de.talnolor.common.R.string.haf_format_stationlist_minuten);
        // Padded with spaces so the spoken word stays separate from the numbers around it.
        String minutesDescription = " " + viewModel.context.getString(de.talnolor.common.R.string.haf_descr_stationlist_minuten) + " ";
        JourneyWithStops journey = viewModel.getSelectedJourney();
        // Without a selected journey the description stays null, so the content description is
        // cleared.
        if (journey != null) {
            Stop stop = journey.getEndStop();
            String locationText = AccessibilityHelper.getLocationDescription(viewModel.context,
                    journey.getEndStop().getLocation(), journey);
            String journeyText = AccessibilityHelper.getJourneyDescription(viewModel.context, journey,
                    viewModel.departureMode);
            String platformText = !TextUtils.isEmpty(viewModel.getPlatformName())
                    ? TransitTextFormat.stopPlatformBlock(viewModel.context, stop, viewModel.departureMode) + " " : "";
            String boardType = viewModel.context.getString(viewModel.departureMode
                    ? de.talnolor.common.R.string.haf_descr_stationlist_departures
                    : de.talnolor.common.R.string.haf_descr_stationlist_arrivals);
            // Built without paint or width, so a screen reader hears every time even when the view
            // shows fewer.
            String timesText = viewModel.buildText(null, 0).toString().replaceAll(minutesFormat, minutesDescription);
            // The third argument joins the platform block with a changed-platform note when either
            // side of the stop changed.
            description = new SpannableStringBuilder(viewModel.context.getResources()
                    .getString(de.talnolor.common.R.string.haf_descr_stationtable_product_entry, locationText, journeyText,
                            platformText + " "
                                    + (stop.hasArrivalPlatformChange() || stop.hasDeparturePlatformChange()
                                    ? viewModel.context.getString(de.talnolor.common.R.string.haf_descr_conn_connection_platform_changed)
                                    : "") + " ",
                            viewModel.getDescription(), boardType, timesText));
            // A cancellation on either side appends a spoken note.
            if (stop.isDepartureCanceled() || stop.isArrivalCanceled()) {
                description.append(viewModel.context.getString(de.talnolor.common.R.string.haf_descr_conn_connection_canceled));
            }
            CharSequence title = viewModel.title;
            if (title != null) {
                description.append(title);
            }
            // The compact messaging hint is spoken once: the flag is cleared after it is appended.
            if (viewModel.announceCompactMessaging) {
                description.append(viewModel.context.getString(de.talnolor.common.R.string.haf_descr_messaging_compact));
                viewModel.announceCompactMessaging = false;
            }
        }
        setContentDescription(description);
    }

    public final void setEntries(List<JourneyWithStops> journeys, boolean departureMode, boolean realtime,
                           int selectedIndex, DateTime time, boolean filteredByTime) {

        // All model fields are set before updateViews reads them.
        viewModel.setJourneys(journeys);
        viewModel.departureMode = departureMode;
        viewModel.setShowRealtime(realtime);
        viewModel.selectedIndex = selectedIndex;
        viewModel.searchFilter = time;
        viewModel.expanded = filteredByTime;

        updateViews();
    }

    public void setViewModel(WellaLinJourneyInfo viewModel) {
        this.viewModel = viewModel;
        // Rebinds every view from the new model; a null model leaves the views unchanged.
        updateViews();
    }

}
