/*
 * Shows a one-row summary of a journey connection: times, stop names, products, CO2 rating, change
 * reliability, messages, and push and tariff buttons. The constructor inflates the layout, binds
 * the child views and reads the styled attributes. setConnection stores the connection and
 * request, fills the child views from them and builds the stop-time and message adapters. It then
 * sets the view's content description from buildAccessibilityText. The push icon uses flags that
 * updatePushFlags computes lazily and caches. getDateString, and every method that calls it, needs
 * a connection to be set first.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.connection.request.TripRequest;

import app.garteno.TariffListener;

import de.talnolor.android.R;
import de.talnolor.data.ExternalLink;
import de.talnolor.data.TalnolorDataTypes.ChangeRating;
import de.talnolor.data.TalnolorDataTypes.ConnectionGisType;
import de.talnolor.data.TalnolorDataTypes.IVGisType;
import de.talnolor.data.TalnolorDataTypes.SotMode;
import de.talnolor.data.JourneyProperty;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;
import de.talnolor.tariff.TariffUtil;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GraphicUtils;

import app.journey2.Connection;
import app.journey2.ConnectionUtils;
import app.journey2.DateTime;
import app.journey2.GisSection;
import app.journey2.JourneyWithSections;
import app.journey2.JourneySection;
import app.journey2.SectionAttribute;
import app.journey2.SotDetails;
import app.journey2.TariffJourneyDetails;

import app.format.TransitTextFormat;
import app.format.StopTimeFormatter;
import app.format.ViewUtils;

import app.config.AppConfig;

import app.messages.MessageMappingRegistry;

import app.ui2.SpannedItemAdapter;
import app.ui2.BaseViewModel;
import app.ui2.ViewListAdapter;

import ui.connection.AbstractStopTimes;
import ui.connection.ConnectionStopTimes;
import ui.connection.SimpleStopTimes;

import app.contacts.ViewActionListener;


import app.accessibility.AccessibilityHelper;
import app.text.TextBuilders;

/**
 * View showing the overview information of a connection.
 */
public class ConnectionView extends RelativeLayout {

    /**
     * Request the connection belongs to; setConnection stores it. It is compared against the
     * connection's first and last ride stops and handed to the stop-time adapter and the tariff
     * link.
     */
    public TripRequest journeyContext;
    /**
     * Stays null until setConnection runs; buildAccessibilityText and isCo2Shown check for null
     * and return an empty or negative result.
     */
    public Connection connection = null;
    /**
     * Built again on every setConnection call. Its concrete type depends on the first-train-times
     * config flag.
     */
    public AbstractStopTimes adapter;
    /**
     * Message adapters stay null unless setConnection gets a matching group name.
     * buildAccessibilityText appends the title of each one that is set.
     */
    public BaseViewModel<Connection> upperMessageAdapter;
    public BaseViewModel<Connection> lowerMessageAdapter;
    public BaseViewModel<Connection> messageAdapter;
    public CustomListView upperMessageList;
    public CustomListView pushMessageList;
    /**
     * Null when the layout has no products stub. Every use is guarded.
     */
    public ProductsView productsView;
    public ConnectionTravelInfoView travelInfoView;
    public TextView firstStopText;
    public TextView lastStopText;
    public TextView daychangeText;
    public TextView dateText;
    public TextView idTypeText;
    public TextView attrHintText;
    public TextView productsText;
    public TextView walkStartText;
    public TextView walkEndText;
    public ImageButton pushButton;
    public Button tariffButton;
    public View tariffDivider;
    public ImageView sotIcon;
    public TextView sotInstructionText;
    /**
     * Read from styled attribute index 0 (default true) and passed only to ConnectionStopTimes.
     */
    public boolean compactMode;
    public TextView ecoText;
    /**
     * Used both as the first section index and as "no drawable" in the compound drawable calls,
     * where a resource id of 0 leaves that side empty.
     */
    public static final int ZERO = 0;

    /**
     * showSot and attrHintHidden come from setConnection. showEco and showTariffLink come from
     * styled attributes 2 and 4.
     */
    public boolean showSot, showEco, attrHintHidden, showTariffLink;
    public ExternalLink tariffLink;

    /**
     * Kept so that a stop-time adapter created by a later setConnection gets the same showTimes
     * value that setWalkInfoVisible last applied.
     */
    public boolean walkInfoVisible = true;

    /**
     * pushEnabled and pushSection are overwritten by updatePushFlags. pushStateChecked marks them
     * as computed, so updatePushIcon does not compute them again.
     */
    public boolean pushEnabled = true;
    public boolean pushSection = false;
    public boolean pushStateChecked = false;

    public ConnectionView(Context context, AttributeSet attrs) {

        super(context, attrs);
        setFocusable(true);
        // Inflates with attachToRoot true, so the layout's children become children of this
        // RelativeLayout. The findViewById calls below depend on that.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_connection, this, true);
        // The products area is a ViewStub. When the route-diagram flag is on (default true) its
        // layout is swapped for the bar graph before inflating; otherwise the stub's own layout is
        // used.
        ViewStub productsStub = ((ViewStub) findViewById(de.talnolor.common.R.id.products));
        if (productsStub != null) {
            if (AppConfig.instance.getBoolean("OVERVIEW_SHOW_ROUTE_DIAGRAM", true)) {
                productsStub.setLayoutResource(R.layout.haf_view_bargraph_products);
            }
            productsView = (ProductsView) productsStub.inflate();
        }
        this.travelInfoView = findViewById(de.talnolor.common.R.id.connection_travel_infos);
        this.firstStopText = findViewById(de.talnolor.common.R.id.text_connection_first_stop);
        this.lastStopText = findViewById(de.talnolor.common.R.id.text_connection_last_stop);
        this.dateText = findViewById(de.talnolor.common.R.id.text_connection_date);
        this.idTypeText = findViewById(de.talnolor.common.R.id.text_connection_id_type);
        this.attrHintText = findViewById(de.talnolor.common.R.id.text_connection_attr_hint);
        this.productsText = findViewById(de.talnolor.common.R.id.text_connection_products);
        this.daychangeText = findViewById(de.talnolor.common.R.id.text_connection_daychange);
        this.walkStartText = findViewById(de.talnolor.common.R.id.text_connection_walk_infos_start);
        this.walkEndText = findViewById(de.talnolor.common.R.id.text_connection_walk_infos_end);
        this.ecoText = findViewById(de.talnolor.common.R.id.eco_value_rating);
        this.upperMessageList = findViewById(de.talnolor.common.R.id.rt_connection_upper_message_list);
        this.sotIcon = findViewById(de.talnolor.common.R.id.icon_sot);
        this.sotInstructionText = findViewById(de.talnolor.common.R.id.text_connection_sot_instruction);
        this.pushButton = findViewById(de.talnolor.common.R.id.button_push_single);
        this.tariffDivider = findViewById(de.talnolor.common.R.id.divider_connection_tariff);
        this.tariffButton = findViewById(de.talnolor.common.R.id.button_connection_tariff);
        this.pushMessageList = findViewById(de.talnolor.common.R.id.rt_connection_push_message_list);

        // Attribute indices follow the ConnectionView styleable: 0 compact mode, 1 date visible, 2
        // eco, 3 passenger feedback, 4 tariff link, 5 single-line walk infos. The array is
        // recycled in finally, even if a getter throws.
        if (attrs != null) {
            TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ConnectionView, 0, 0);

            try {
                // Runs before any connection is set. setDateVisible still works here because
                // buildAccessibilityText returns "" while connection is null.
                setDateVisible(ta.getBoolean(1, false));
                setTextWalkInfosSingleLine(ta.getBoolean(5, false));
                if (ta.getBoolean(3, AppConfig.instance.isPassengerFeedbackEnabled())) {
                    AppConfig.instance.isPassengerFeedbackEnabled();
                }
                showEco = ta.getBoolean(2, true);
                showTariffLink = ta.getBoolean(4, false);
                compactMode = ta.getBoolean(0, true);


            } finally {
                ta.recycle();
            }
        }

    }
    /**
     * Builds the spoken summary in a fixed order: optional date, then either the single-section
     * GIS description or the departure, arrival, travel info, eco and product blocks, then the
     * message titles and the tariff link text. It reads content descriptions that setConnection
     * sets on travelInfoView and ecoText, so it has to run after them.
     */
    public final CharSequence buildAccessibilityText() {
        if (connection == null) {
            return "";
        }
        SpannableStringBuilder accessibilityTextBuilder = new SpannableStringBuilder();

        if (dateText.getVisibility() == TextView.VISIBLE)
            accessibilityTextBuilder.append(TransitTextFormat.formatDateStyled(getContext(), connection.getNotice(), false, 2)).append(" ");

        // A connection made of exactly one GIS section (car, bike or walking only) gets one
        // sentence built from departure time, duration and distance instead of the ride blocks.
        if (connection.getSectionCount() == 1 && connection.getSection(0) instanceof GisSection) {
            GisSection gis = (GisSection) connection.getSection(0);
            Stop firstStop = connection.getDepartureStop();

            String time = TransitTextFormat.formatStopTime(getContext(), firstStop.getDepartureTime(), false);
            // A duration of -1 is spoken as 0 rather than passed to the formatter.
            String duration = TransitTextFormat.formatDurationSecondsStyled(getContext(), gis.getDuration() == -1 ? 0 : gis.getDuration(), 3);
            String distance = TransitTextFormat.formatDistance(getContext(), gis.getDistance());

            // Car and bike have their own strings. Any other GIS type, including walking, falls
            // through to the walk-only string.
            if (connection.getGisType() == ConnectionGisType.CARONLY) {
                accessibilityTextBuilder.append(getContext().getString(de.talnolor.common.R.string.haf_descr_conn_car_only, time, duration, distance));
            } else if (connection.getGisType() == ConnectionGisType.BIKEONLY) {
                accessibilityTextBuilder.append(getContext().getString(de.talnolor.common.R.string.haf_descr_conn_bike_only, time, duration, distance));
            } else {
                accessibilityTextBuilder.append(getContext().getString(de.talnolor.common.R.string.haf_descr_conn_walk_only, time, duration, distance));
            }

            if (isCo2Shown() && ecoText != null) {
                accessibilityTextBuilder.append(" ").append(ecoText.getContentDescription()).append(". ");
            }

        } else {
            Stop firstStop = connection.getDepartureStop();
            Stop lastStop = connection.getArrivalStop();

            // departure walk information
            int firstRideIndex = ConnectionUtils.firstRideIndex(connection);
            // A first ride index above 0 means the trip starts with non-ride sections. The walk
            // block is spoken with the connection's departure time, and firstStop is then moved to
            // the first ride's departure stop, so the start-time block below gives that ride's
            // time.
            if (firstRideIndex > 0) {
                String time = TransitTextFormat.formatStopTime(getContext(), firstStop.getDepartureTime(), false);
                // from here on the departure of the first ride is described
                firstStop = connection.getSection(firstRideIndex).getDepartureStop();
                // The platform is added only when the departure platform is not null. Otherwise
                // the stop name is followed by a single trailing space.
                String stopInfo = firstStop.getLocation().getName() + " " +
                        (firstStop.getDeparturePlatform() != null ?
                                TransitTextFormat.formatPlatform(getContext(), firstStop.getDeparturePlatform(), de.talnolor.common.R.string.haf_descr_conn_platform) : "");

                accessibilityTextBuilder.append(" ").append(
                        getContext().getString(de.talnolor.common.R.string.haf_descr_conn_walk_block, time, stopInfo)).append("; ");
            }
            StopTimeFormatter timeFormatter = new StopTimeFormatter(getContext());

            // departure time
            accessibilityTextBuilder.append(
                    getContext().getString(R.string.haf_descr_conn_start_time_block,
                            timeFormatter.describeTime(firstStop.getDepartureTime(), firstStop.getRtDepartureTime())
                    )
            ).append("; ");
            // Cancellation is spoken if either the arrival or the departure at the stop is
            // cancelled.
            if (firstStop.isArrivalCanceled() || firstStop.isDepartureCanceled()) {
                accessibilityTextBuilder.append(getContext().getString(R.string.haf_descr_conn_connection_canceled));
            }
            accessibilityTextBuilder.append(". ");

            // arrival time
            accessibilityTextBuilder.append(
                    getContext().getString(de.talnolor.common.R.string.haf_descr_conn_arrival_time_block,
                            timeFormatter.describeTime(lastStop.getArrivalTime(), lastStop.getRtArrivalTime())
                    )
            ).append("; ");
            if (lastStop.isArrivalCanceled() || lastStop.isDepartureCanceled()) {
                accessibilityTextBuilder.append(getContext().getString(R.string.haf_descr_conn_connection_canceled));
            }
            accessibilityTextBuilder.append(". ");

            // duration, changes, messages, ...
            accessibilityTextBuilder.append(travelInfoView.getContentDescription()).append(". ");
            // eco
            if (this.isCo2Shown() && ecoText != null) {
                accessibilityTextBuilder.append(ecoText.getContentDescription()).append(". ");
            }

            // products
            boolean hasAddedProducts = false;
            // Only JourneyWithSections sections name a product. Null or empty spoken names are
            // skipped, and they do not count as the first product. Example: rides described as
            // "ICE 5" and "S 1" give " <prefix> ICE 5 <divider> S 1;".
            for (int i = 0; i < connection.getSectionCount(); i++) {
                if (connection.getSection(i) instanceof JourneyWithSections) {
                    String productName = AccessibilityHelper.describe(connection.getSection(i).getName());
                    if (productName != null) {
                        if ("".equals(productName)) {
                            continue;
                        }
                        if (!hasAddedProducts) {
                            accessibilityTextBuilder.append(" ").append(getContext().getString(de.talnolor.common.R.string.haf_descr_conn_product_prefix));
                        } else {
                            accessibilityTextBuilder.append(" ").append(getContext().getString(de.talnolor.common.R.string.haf_descr_conn_product_divider));
                        }
                        accessibilityTextBuilder.append(" ").append(productName);
                        hasAddedProducts = true;
                    }
                }
            }
            accessibilityTextBuilder.append(";");
        }

        accessibilityTextBuilder.append("\n");
        // Titles are appended in the order travel-info, lower, upper, each on its own line.
        if (messageAdapter != null) {
            accessibilityTextBuilder.append(messageAdapter.getTitle()).append("\n");
        }
        if (lowerMessageAdapter != null) {
            accessibilityTextBuilder.append(lowerMessageAdapter.getTitle()).append("\n");
        }
        if (upperMessageAdapter != null) {
            accessibilityTextBuilder.append(upperMessageAdapter.getTitle()).append("\n");
        }
        // tariff button text
        if (showTariffLink && tariffLink != null) {
            accessibilityTextBuilder.append(tariffLink.getText());
        }


        return accessibilityTextBuilder;
    }

    /**
     * Needs a non-null connection. pushEnabled becomes true if section subscription is off or any
     * ride section can be subscribed. pushSection becomes true if subscription is on and some ride
     * section cannot be subscribed. Both can end up true for the same connection. Non-ride
     * sections do not change either flag.
     */
    public final void updatePushFlags() {
        pushEnabled = false;
        pushSection = false;
        for (int i = 0; i < connection.getSectionCount(); i++) {
            JourneySection section = connection.getSection(i);
            if (section instanceof JourneyWithSections) {
                if (!AppConfig.instance.isConsectionSubscriptionEnabled() || section.isSubscribable()) {
                    pushEnabled = true;
                } else if (AppConfig.instance.isConsectionSubscriptionEnabled() && !section.isSubscribable()) {
                    pushSection = true;
                }
            }
        }
        pushStateChecked = true;
    }

    /**
     * Combines the day count of the connection's notice date with the departure stop's scheduled
     * departure time, formatted with style 1. The accessibility text instead formats the notice
     * directly with style 2.
     */
    public final String getDateString() {
        return TransitTextFormat.formatDateStyled(getContext(), new DateTime(connection.getNotice().toDayCount(), connection.getDepartureStop().getDepartureTime()), false, 1);
    }

    /**
     * Besides the eco flag, a connection and a non-negative factor, the config flag is XORed with
     * "version below 1.36". Flag true on version 1.40 gives true ^ false, so CO2 is shown. Flag
     * true on version 1.30 gives true ^ true, so it is hidden.
     */
    public final boolean isCo2Shown() {
        return showEco && connection != null && connection.getStopInfo().getFactor() >= 0 && (AppConfig.instance.getBoolean("TRAVEL_INFOS_SHOW_CO2_DEFAULT", true) ^ AppUtils.getVersionNumber() < 1.36);
    }

    /**
     * Picks one of five icons. It is disabled when no ride can be subscribed. Otherwise the
     * enabled argument chooses the active or inactive icon, and pushSection chooses the
     * section-level variant.
     */
    public void updatePushIcon(boolean enabled) {
        if (pushButton != null) {
            if (!pushStateChecked) {
                updatePushFlags();
            }
            if (!pushEnabled)
                // journey can't be subscribed.
                pushButton.setImageResource(R.drawable.haf_ic_push_disabled);
            else {
                if (!enabled) {
                    if (!pushStateChecked) {
                        updatePushFlags();
                    }
                    if (!pushSection)
                        // journey is subscribable, not active
                        pushButton.setImageResource(R.drawable.haf_ic_push);
                    else
                        // consection is subscribable, not active
                        pushButton.setImageResource(R.drawable.haf_ic_push_section);
                } else {
                    if (!pushStateChecked) {
                        updatePushFlags();
                    }
                    if (!pushSection)
                        // journey subscribed
                        pushButton.setImageResource(R.drawable.haf_ic_push_active);
                    else
                        // consection subscribed
                        pushButton.setImageResource(R.drawable.haf_ic_push_section_active);
                }
            }
        }
    }

    /**
     * stopIndexDep and stopIndexArr are passed only to the products view. The three group names
     * select message mappings and may be null to skip each message area. The final
     * setContentDescription call depends on every text and description set earlier in this method.
     */
    public final void setConnection(final TripRequest journeyContext, final Connection connection, final int stopIndexDep, final int stopIndexArr, final boolean showSot, final boolean attrHintHidden, final String upperMessageGroup, final String messageGroup, String lowerMessageGroup) {
        this.connection = connection;
        this.showSot = showSot;
        this.attrHintHidden = attrHintHidden;
        this.journeyContext = journeyContext;

        // get tariff from connection
        Context context = getContext();
        TariffJourneyDetails journeyDetails = connection.getTariff();
        ExternalLink link;
        // The tariff link stays null if the connection has no tariff details or TariffUtil cannot
        // build a link. A null link later hides the tariff button and leaves its text out of the
        // accessibility summary.
        if (journeyDetails != null) {
            link = TariffUtil.createExternalLink(context, journeyDetails.getDestination(), journeyDetails, connection);
            if (link != null) {
                link.setConnection(connection, journeyContext);
            }
        } else {
            link = null;
        }
        tariffLink = link;

        travelInfoView.setConnection(connection);
        if (this.ecoText != null && this.connection != null) {
            if (isCo2Shown()) {
                Resources res = getResources();
                double eco = connection.getStopInfo().getFactor();
                ecoText.setVisibility(VISIBLE);
                // Factors below 0.1 use the small-value string. Both strings take the factor as
                // their format argument.
                ecoText.setText(res.getString((eco < 0.1) ? R.string.haf_connection_eco_small : R.string.haf_connection_eco, eco));
                // A null count becomes -1. Counts 3, 2, 1 and 0 map to low, medium, high and max.
                // Any other value keeps icon 0 and an empty type, so no icon is drawn and the
                // description gets an empty category.
                int integer = connection.getStopInfo().getCount() != null ? connection.getStopInfo().getCount() : -1;
                String type = "";
                // only display eco icon and description if category exists
                int icon = 0;
                switch (integer) {
                    case 3:
                        icon = R.drawable.haf_attr_co2_low;
                        type = res.getString(de.talnolor.common.R.string.haf_descr_conn_eco_low);
                        break;
                    case 2:
                        icon = R.drawable.haf_attr_co2_medium;
                        type = res.getString(de.talnolor.common.R.string.haf_descr_conn_eco_medium);
                        break;
                    case 1:
                        icon = R.drawable.haf_attr_co2_high;
                        type = res.getString(de.talnolor.common.R.string.haf_descr_conn_eco_high);
                        break;
                    case 0:
                        icon = R.drawable.haf_attr_co2_max;
                        type = res.getString(de.talnolor.common.R.string.haf_descr_conn_eco_max);
                        break;
                }
                // In right-to-left layouts the icon goes in the right slot, so it stays on the
                // leading side of the text.
                if (AppUtils.isRtl(getContext())) {
                    ecoText.setCompoundDrawablesWithIntrinsicBounds(ZERO, ZERO, icon, ZERO);
                } else {
                    ecoText.setCompoundDrawablesWithIntrinsicBounds(icon, ZERO, ZERO, ZERO);
                }
                ecoText.setContentDescription(res.getString(de.talnolor.common.R.string.haf_descr_conn_eco, type, ecoText.getText()));
            } else {
                ecoText.setContentDescription("");
                ecoText.setVisibility(GONE);
            }
        }
        // The adapter receives this view and fills the time views itself. showTimes is set before
        // the first refresh so the walk times match walkInfoVisible from the start.
        if (AppConfig.instance.isOverviewShowFirstTrainTimes()) {
            adapter = new SimpleStopTimes(getContext(), this, connection, journeyContext);
        } else {
            adapter = new ConnectionStopTimes(getContext(), this, connection, journeyContext, compactMode);
        }
        adapter.showTimes = walkInfoVisible;
        adapter.refresh();
        adapter.connection = connection;
        if (productsView != null) {
            productsView.setConnection(connection, stopIndexDep, stopIndexArr);
            // adapt height of time view to measured height of products view
            findViewById(de.talnolor.common.R.id.stoptime_departure).setMinimumHeight(productsView.getItemCount());
            findViewById(de.talnolor.common.R.id.stoptime_arrival).setMinimumHeight(productsView.getItemCount());
        }
        // Add-on for messages above connection view
        if (upperMessageGroup != null && upperMessageList != null) {
            MessageMappingRegistry messageMappingRegistry = MessageMappingRegistry.getInstance(getContext());
            upperMessageAdapter = new ViewListAdapter<Connection>(getContext(), messageMappingRegistry.groups.get(upperMessageGroup), connection, false);
            upperMessageList.setAdapter((ViewListAdapter<Connection>) upperMessageAdapter);
        }

        // messages in travel infos section
        if (messageGroup != null) {
            MessageMappingRegistry messageMappingRegistry = MessageMappingRegistry.getInstance(getContext());
            messageAdapter = new ViewListAdapter<Connection>(getContext(), messageMappingRegistry.groups.get(messageGroup), connection, false);
            SpannedItemAdapter<Connection> messageSpannedAdapter = new SpannedItemAdapter<Connection>(getContext(), messageMappingRegistry.groups.get(messageGroup), connection);
            travelInfoView.setMessageIconAdapters(messageAdapter, messageSpannedAdapter);
        }

        // messages below the connection, unless the push buttons are shown
        if (lowerMessageGroup != null && pushMessageList != null && !AppConfig.instance.isPushIntervalOverviewShowButtons()) {
            MessageMappingRegistry messageMappingRegistry = MessageMappingRegistry.getInstance(getContext());
            lowerMessageAdapter = new ViewListAdapter<Connection>(getContext(), messageMappingRegistry.groups.get(lowerMessageGroup), connection, false);
            pushMessageList.setAdapter((ViewListAdapter<Connection>) lowerMessageAdapter);
        }

        String firstStopName = null;
        String endStopName = null;
        boolean displayStartEndInfo = false;

        if (AppConfig.instance.isPassengerFeedbackEnabled()) {
            AppConfig.instance.isPassengerFeedbackEnabled();
        }

        if (this.connection != null) {

            travelInfoView.updateTexts();

            int firstStopIndex = ConnectionUtils.firstRideIndex(connection);

            int endStopIndex = ConnectionUtils.lastRideIndex(connection);

            // A second refresh after the adapter's connection field has been assigned.
            if (adapter != null) {
                // refresh the times
                adapter.refresh();
            }

            String date = getDateString();
            if (dateText != null) {
                dateText.setText(date);
            }

            // Stop names are shown unless the first ride is section 0, the end index is the last
            // section, and the request's start and target names match those stops. A null
            // journeyContext counts as a match. A -1 index (no ride) never shows names.
            if (firstStopIndex != -1 && endStopIndex != -1 && !(
                    (firstStopIndex == ZERO && endStopIndex == (connection.getSectionCount() - 1)) &&
                            (journeyContext == null
                                    || (journeyContext.startLocation.getName().equals(connection.getSection(firstStopIndex).getDepartureStop().getLocation().getName()) && journeyContext.targetLocation.getName().equals(connection.getSection(endStopIndex).getArrivalStop().getLocation().getName()))
                            )
            )) {
                // Show first and last stop info only if the route does not begin at the starting stop of the shown connection and ends at the target stop.
                displayStartEndInfo = true;
                // Example: a request from A to B whose connection starts with a walk before the
                // first ride gives firstStopIndex 1. The condition holds, and the first ride's
                // departure stop name is shown.
                firstStopName = (connection.getSection(firstStopIndex)).getDepartureStop().getLocation().getName();
                endStopName = (connection.getSection(endStopIndex)).getArrivalStop().getLocation().getName();
            }

            if (displayStartEndInfo) {
                if (firstStopText != null) {
                    firstStopText.setText(firstStopName);
                    firstStopText.setVisibility(VISIBLE);
                }
                if (lastStopText != null) {
                    lastStopText.setText(endStopName);
                    lastStopText.setVisibility(VISIBLE);
                }
            } else {
                if (firstStopText != null) {
                    firstStopText.setVisibility(GONE);
                }
                if (lastStopText != null) {
                    lastStopText.setVisibility(GONE);
                }
            }

            if (idTypeText != null) {
                // Only the exact id "MASTERCON-0" gets the master heading; every other id,
                // including null, gets the alternatives heading.
                if ("MASTERCON-0".equals(this.connection.getId()))
                    idTypeText.setText(de.talnolor.common.R.string.haf_sot_master_head);
                else
                    idTypeText.setText(de.talnolor.common.R.string.haf_sot_alternatives_head);
            }

            if (attrHintText != null) {
                boolean hasImportantAttrs = false;
                // An attribute counts as important when its priority lies between 0 and the
                // threshold setting, inclusive (default 2). The search stops both loops at the
                // first match, and the hint shows only when the caller has not hidden it.
                if (AppConfig.instance.getBoolean("OVERVIEW_ATTR_HINT_SHOW", true)) {
                    for (int sectionIdx = 0; sectionIdx < connection.getSectionCount(); ++sectionIdx) {
                        JourneyPropertyList<SectionAttribute> sectionAttributes = connection.getSection(sectionIdx).getAttributes();
                        for (int attrIdx = 0; attrIdx < sectionAttributes.size(); ++attrIdx) {
                            JourneyProperty<SectionAttribute> sectionAttribute = sectionAttributes.get(attrIdx);
                            if (sectionAttribute.getItem().getPriority() >= 0 &&
                                    sectionAttribute.getItem().getPriority() <= AppConfig.instance.settings.getInt("IMPORTANT_ATTRIBUTE_THRESHOLD", 2)) {
                                hasImportantAttrs = true;
                                break;
                            }
                        }
                        if (hasImportantAttrs) {
                            break;
                        }
                    }
                }
                if (hasImportantAttrs && !attrHintHidden) {
                    attrHintText.setVisibility(VISIBLE);
                    attrHintText.setText(de.talnolor.common.R.string.haf_conn_see_details);
                } else {
                    attrHintText.setVisibility(GONE);
                }
            }


            if (productsText != null) {
                StringBuilder productsBuilder = new StringBuilder();
                int motCount = 0;
                for (int i = 0; i < connection.getSectionCount(); i++) {
                    JourneySection section = connection.getSection(i);
                    // A section is listed when it is a JourneyWithSections and either not GIS or a
                    // walking GIS section. Categories are joined with " - ", so three such
                    // sections give "A - B - C".
                    if ((!(section instanceof GisSection) || ((GisSection) section).getType() == IVGisType.WALK) && section instanceof JourneyWithSections) {
                        String prefix = motCount > 0 ? " - " : "";
                        productsBuilder.append(prefix);
                        productsBuilder.append(((JourneyWithSections) section).getCategory());
                        motCount++;
                    }
                }
                productsText.setText(productsBuilder.toString());
            }

            if (daychangeText != null) {
                // The arrival time is an hours-and-minutes integer in which later days add 2400.
                // Example: 2475 has 75 minutes, so extraHours is 1 and the value becomes 100 +
                // 2475 - 60 = 2515. 2515 / 2400 = 1, so "+1 day" is shown. Any value below 2400
                // after the carry clears the text.
                int overdayFactoredFloat = connection.getArrivalStop().getArrivalTime();
                // minutes of 60 or more are carried over into the hours
                int extraHours = overdayFactoredFloat % 100 / 60;
                overdayFactoredFloat = extraHours * 100 + overdayFactoredFloat - extraHours * 60;
                int overdayFactor = overdayFactoredFloat / 2400;
                if (overdayFactor > 0) {
                    daychangeText.setText(TextBuilders.from("+").append(getContext().getResources().getQuantityString(de.talnolor.common.R.plurals.haf_plural_days, overdayFactor, overdayFactor)).toString());
                } else {
                    daychangeText.setText("");
                }
            }


            // The icon is set only when SOT display was requested. A null or unmatched rating
            // keeps the no-info drawable.
            if (sotIcon != null && showSot) {
                Context iconContext = getContext();
                ChangeRating rating = connection.getChangeRating();
                int drawableId = R.drawable.haf_sot_change_noinfo;
                if (rating != null) {
                    switch (rating) {
                        case GUARANTEED:
                            drawableId = R.drawable.haf_sot_change_guaranteed;
                            break;
                        case REACHABLE:
                            drawableId = R.drawable.haf_sot_change_reachable;
                            break;
                        case UNLIKELY:
                            drawableId = R.drawable.haf_sot_change_unlikely;
                            break;
                        case IMPOSSIBLE:
                            drawableId = R.drawable.haf_sot_change_impossible;
                            break;
                        default:
                            break;
                    }
                }

                Drawable d = iconContext.getDrawable(drawableId);
                sotIcon.setImageDrawable(d);
                sotIcon.setVisibility(VISIBLE);
            }

            if (sotInstructionText != null && connection.getTariffInfo() != null && journeyContext != null && journeyContext.journey != null) {
                SotDetails sotInfo = connection.getTariffInfo();
                // In-train and passed-stop modes show the subtitle. At a change stop the URL takes
                // precedence over the code. If both are null the text and its visibility are left
                // unchanged.
                if (sotInfo.getSotMode() == SotMode.IN_TRAIN || sotInfo.getSotMode() == SotMode.AT_PASSED_STOP) {
                    sotInstructionText.setText(getContext().getResources().getString(de.talnolor.common.R.string.haf_sot_continue_in, sotInfo.getSubtitle()));
                    sotInstructionText.setVisibility(VISIBLE);
                } else if (sotInfo.getSotMode() == SotMode.AT_CHANGE_STOP) {
                    String instruction = null;
                    if (sotInfo.getUrl() != null)
                        instruction = sotInfo.getUrl();
                    else if (sotInfo.getCode() != null)
                        instruction = sotInfo.getCode();

                    if (instruction != null) {
                        sotInstructionText.setText(getContext().getResources().getString(de.talnolor.common.R.string.haf_sot_change_at, instruction));
                        sotInstructionText.setVisibility(VISIBLE);
                    }
                } else {
                    sotInstructionText.setVisibility(GONE);
                }
            }

            if (AppConfig.instance.isPushIntervalOverviewShowButtons()) {
                pushMessageList.setVisibility(GONE);
            } else {
                pushButton.setVisibility(GONE);
            }

            if (showTariffLink && tariffLink != null) {
                ViewUtils.setVisible(tariffDivider, true);
                ViewUtils.setVisible(tariffButton, true);
                tariffButton.setText(tariffLink.getText());
                // The end icon is looked up by name as "haf_" plus the link's icon name.
                tariffButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, GraphicUtils.getDrawableByName(getContext(), TextBuilders.from("haf_").append(tariffLink.getIconName()).toString()), null);
            } else {
                ViewUtils.setVisible(tariffDivider, false);
                ViewUtils.setVisible(tariffButton, false);
            }
            // Runs last because it reads the travel info, eco and date views filled above.
            setContentDescription(buildAccessibilityText());
        }
    }

    public void setDateColor(int colorId) {
        if (dateText != null)
            dateText.setTextColor(colorId);
    }

    /**
     * notices selects the plural form and is also the second format argument, after the date
     * string.
     */
    public final void setDateText(int notices) {
        if (dateText == null) {
            return;
        }
        String date = getDateString();
        String titleText = getContext().getResources().getQuantityString(de.talnolor.common.R.plurals.haf_connection_date_header, notices, date, notices);
        dateText.setText(titleText);
    }

    public final void setDateVisible(boolean dateVisible) {
        if (dateText == null) {
            return;
        }

        dateText.setVisibility(dateVisible ? VISIBLE : GONE);
        // The description is rebuilt because the spoken text includes the date only while dateText
        // is visible.
        setContentDescription(buildAccessibilityText());
    }

    /**
     * Overrides the date text with the first-connection heading and always makes it visible.
     * setLastConnectionDate does the same with the last-connection heading.
     */
    public void setFirstConnectionDate() {
        String date = getDateString();
        String titleText = getContext().getResources().getString(de.talnolor.common.R.string.haf_first_connection_header, date);
        dateText.setText(titleText);
        dateText.setVisibility(VISIBLE);
    }

    public void setLastConnectionDate() {
        String date = getDateString();
        String titleText = getContext().getResources().getString(de.talnolor.common.R.string.haf_last_connection_header, date);
        dateText.setText(titleText);
        dateText.setVisibility(VISIBLE);
    }

    /**
     * Does nothing unless the config shows push buttons. The listener is wrapped together with
     * this view. Hiding the button keeps any listener set earlier.
     */
    public void setPushButtonVisible(boolean visible, View.OnClickListener listener) {
        if (pushButton != null && AppConfig.instance.isPushIntervalOverviewShowButtons()) {
            pushButton.setVisibility(visible ? VISIBLE : GONE);
            if (visible) {
                pushButton.setOnClickListener(new ViewActionListener(this, listener));
            }
        }
    }

    /**
     * The hint is the master/alternatives heading that setConnection puts into idTypeText.
     */
    public final void setSotHintVisible(boolean sotHint) {
        ViewUtils.setVisible(idTypeText, sotHint);
    }

    /**
     * Sets the listener to be notified when the tariff button was clicked.
     * This call always replaces any previously set {@link TariffListener}.
     *
     * @param listener The new {@link TariffListener} to be notified.
     */
    public void setTariffButtonClickListener(TariffListener listener) {
        // The listener is wrapped with this view. If the layout has no tariff button, nothing is
        // registered.
        View view = tariffButton;
        ViewActionListener clickListener = new ViewActionListener(this, listener);
        if (view != null) {
            view.setOnClickListener(clickListener);
        }
    }

    /**
     * Set the text of first and last stop in a single line to ensure the additional steps views have the same height even if some stops take 2 lines and others only 1.
     */
    public void setTextWalkInfosSingleLine(boolean oneLine) {
        // set one line for stops
        if (oneLine) {
            if (walkStartText != null) {
                walkStartText.setMaxLines(1);
                walkStartText.setEllipsize(TextUtils.TruncateAt.END);
            }

            if (walkEndText != null) {
                walkEndText.setMaxLines(1);
                walkEndText.setEllipsize(TextUtils.TruncateAt.END);
            }
        } else {
            if (walkStartText != null) {
                walkStartText.setMaxLines(Integer.MAX_VALUE);
                walkStartText.setEllipsize(null);
            }

            if (walkEndText != null) {
                walkEndText.setMaxLines(Integer.MAX_VALUE);
                walkEndText.setEllipsize(null);
            }
        }
    }

    /**
     * Limits the maxLines of all attributes shown in the ConnectionTravelInfoView.
     */
    public void setTravelInfosFixLinesCount(int fixLinesCount) {
        travelInfoView.setFixLinesCount(fixLinesCount);
    }

    public void setWalkInfoVisible(boolean walkInfoVisible) {
        this.walkInfoVisible = walkInfoVisible;
        if (walkStartText != null)
            walkStartText.setVisibility(walkInfoVisible ? VISIBLE : GONE);
        if (walkEndText != null)
            walkEndText.setVisibility(walkInfoVisible ? VISIBLE : GONE);

        // adapt the visible times
        if (adapter != null) {
            adapter.showTimes = walkInfoVisible;
            adapter.refresh();
        }

    }

    /**
     * Uses -1 stop indices for the products view, no SOT icon, a hidden attribute hint and no
     * message groups.
     */
    public final void setConnection(TripRequest journeyContext, Connection connection) {
        setConnection(journeyContext, connection, -1, -1, false, true, null, null, null);
    }
}
