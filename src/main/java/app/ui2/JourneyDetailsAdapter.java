/*
 * Drives a RecyclerView for journey details as five consecutive sections taken from VIEW_TYPES: a
 * header, the first stop, the stopovers, the last stop and a footer. setJourney turns a
 * JourneyProperties into the stops list of StopWrapper objects and resets the shared
 * PerlProgressManager. getSectionSize and getSectionOffset then derive the item count, the view
 * types and the stop index for each position from that list alone. The holders read the adapter's
 * public fields (flags, texts, listeners and the two sub-adapters) at bind time, so those fields
 * must be set before the affected rows are bound. Stop rows feed the progress manager and route
 * clicks through actionListener, which must be a JourneyDetailsFragment.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;
import app.config.ScreenEventHandler;
import app.format.JourneySection;
import app.format.PerlProgressManager;
import app.format.ViewUtils;
import app.journey.JourneyDetailsScreen;
import app.journey.JourneyDetailsFragment;
import app.journey.MyTrainScreen;
import app.journey2.DateTime;
import app.journey2.JourneyProperties;
import app.locationinfo.ClickAction;
import app.messages.MessageMappingRegistry;
import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.data.Location;
import de.talnolor.data.Stop;
import de.talnolor.location.LocationScreen;
import de.talnolor.location.LocationScreenFactory;
import de.talnolor.location.LocationTab;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.QuickactionView;
import de.talnolor.ui.view.StopLineView;
import de.talnolor.ui.view.perl.PerlView;
import melnelio.ActionDispatcher;

import java.util.ArrayList;
import java.util.List;

public class JourneyDetailsAdapter extends RecyclerView.Adapter {
    // Section order: header, first stop, stopovers, last stop, footer
    public static final int[] VIEW_TYPES = {1, 6, 7, 8, 11};
    /**
     * Holds only the stops kept by setJourney, in journey order; index 0 backs the first-stop row,
     * the last index backs the last-stop row, and every index between them backs a stopover row.
     */
    public final List<StopWrapper> stops = new ArrayList<>();
    public final JourneyPropertyAdapter attributesAdapter;
    public final Context context;
    public ActionListener actionListener;
    public DetailsListener detailsListener;
    public boolean showNotes;
    public CharSequence noteText;
    public boolean showStops;
    public LayoutInflater inflater;
    public ListAdapterBase rtUpperAdapter;
    public ListAdapterBase rtLowerAdapter;
    /**
     * Fixed at construction from config and copied into each StopLineView's aboVisible when stop
     * rows are created.
     */
    public final boolean showStopovers;
    public JourneySection journeyRoute;
    public final PerlProgressManager progressManager = new PerlProgressManager();
    public boolean showErrorMessage;
    public CharSequence errorText;
    public QuickactionView.ButtonState quickActions;
    public View.OnClickListener pushListener;
    public View.OnClickListener mapListener;
    public boolean showMapButton;
    public boolean showProgress;
    /** The stop the details were opened for, to be marked in the list; null for none. */
    public Stop highlightStop;

    public JourneyDetailsAdapter(final Context context, final ListAdapterBase rtUpperAdapter, final ListAdapterBase rtLowerAdapter) {
        super();
        this.showStopovers = AppConfig.instance.hasPushFlag(4) && AppConfig.instance.isJourneyPushEnabledFor(2);
        attributesAdapter = new JourneyPropertyAdapter(context, null);

        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.rtUpperAdapter = rtUpperAdapter;
        this.rtLowerAdapter = rtLowerAdapter;

        // The progress manager gets its own PerlView here, separate from the per-row perl views
        // handed to it in StopHolder.bind.
        progressManager.currentView = new PerlView(context, null, 0);

    }

    /**
     * Returns the row count of one section for the current stops list. Example: with 5 stops the
     * sizes in VIEW_TYPES order are 1, 1, 3, 1, 1. With a single kept stop, both stop rows and the
     * stopovers are 0, so that stop is not shown at all.
     */
    public int getSectionSize(final int sectionType) {
        switch (sectionType) {
            case 1:
            case 11:
                return 1;

            case 7:
                // Clamped so that an empty or one-stop list gives 0 instead of a negative size.
                return Math.max(0, stops.size() - 2);

            case 6:
            case 8:
                return stops.size() < 2 ? 0 : 1;

            default:
                return 0;
        }
    }

    /**
     * Sums the sizes of the sections that come before targetType in VIEW_TYPES. Example with 5
     * stops: the header starts at 0, the first stop at 1, the stopovers at 2, the last stop at 5
     * and the footer at 6. A type not in VIEW_TYPES gets the total item count.
     */
    public int getSectionOffset(final int targetType) {
        int offset = 0;
        for (final int sectionType : VIEW_TYPES) {
            if (sectionType == targetType) {
                break;
            } else {
                offset += getSectionSize(sectionType);
            }
        }
        return offset;
    }

    /**
     * Rebuilds stops from the journey. It skips null stops and, when MainConfig hides stops
     * without times, any stop whose arrival and departure are both negative. The flags passed to
     * StopWrapper come from i, the position in the journey, not the position in the filtered list.
     * No change notification is sent here.
     */
    public void setJourney(JourneyProperties journey) {
        attributesAdapter.setConnection(journey);
        // Cleared first so that a repeated call replaces the rows instead of appending to them.
        stops.clear();
        final int stopCount = journey.getStopCount();
        for (int i = 0; i < stopCount; i++) {
            final boolean isFirst = i == 0;
            final boolean isLast = i == stopCount - 1;
            final Stop stop = journey.getStopAt(i);
            if (stop == null || (MainConfig.instance.isHideStopsWithNoTimes() && stop.getDepartureTime() < 0 && stop.getArrivalTime() < 0)) {
                continue;
            }
            MessageMappingRegistry registry = MessageMappingRegistry.getInstance(context);
            // Each kept stop gets its own location and info sub-adapters, built from the registry
            // groups named here.
            ViewListAdapter locationAdapter = new ViewListAdapter(context, registry.groups.get("JourneyDetailsLocation"), stop, false);
            SpannedItemAdapter attributesListAdapter = new SpannedItemAdapter(context, registry.groups.get("JourneyDetailsLocationInfo"), stop);

            StopWrapper wrapper = new StopWrapper(context, stop, journeyRoute, !isFirst, !isLast, !(isFirst || isLast), false, false, locationAdapter, null, attributesListAdapter, null);
            stops.add(wrapper);
        }
        // The progress calculator is fed the whole journey, including any stops filtered out
        // above; the perl view list is then emptied and the dirty flag reset.
        progressManager.progressCalculator.clear();
        progressManager.progressCalculator.addStops(journey);
        progressManager.views.clear();
        progressManager.dirty = false;
    }


    /**
     * Adds up all five section sizes, giving 7 rows for 5 stops and 2 rows (header and footer) for
     * 0 or 1 stop.
     */
    @Override
    public int getItemCount() {
        int length = 0;
        for (final int type : VIEW_TYPES) {
            length += getSectionSize(type);
        }
        return length;
    }

    /**
     * Checks every section except the footer for the one whose offset range holds position; any
     * position past them falls through to the footer type. Example with 5 stops: position 3 lies
     * in the stopovers range [2, 5) and returns 7, while position 6 returns 11. Offsets are
     * recomputed for each section, so each call walks VIEW_TYPES repeatedly.
     */
    @Override
    public int getItemViewType(int position) {
        int sectionType = VIEW_TYPES[VIEW_TYPES.length - 1];
        for (int i = 0; i < VIEW_TYPES.length - 1; i++) {
            final int type = VIEW_TYPES[i];
            final int size = getSectionSize(type);
            final int offset = getSectionOffset(type);

            if (position >= offset && position < offset + size) {
                sectionType = type;
                break;
            }
        }
        return sectionType;
    }

    /**
     * Maps the position to a StopWrapper for stop rows; header and footer holders get null and
     * read the adapter's fields instead.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseHolder baseHolder = (BaseHolder) holder;
        switch (getItemViewType(position)) {

            case 1:
            case 11:
                baseHolder.bind(null);
                break;
            case 6:
                baseHolder.bind(stops.get(0));
                break;
            case 7:
                // Stopover rows start at getSectionOffset(7), which is 2 while the header and
                // first stop each take one row; subtracting that offset minus 1 maps the first
                // stopover row to stops index 1. Example: position 4 becomes 4 - (2 - 1) = 3.
                position -= getSectionOffset(7) - 1;
                baseHolder.bind(stops.get(position));
                break;
            case 8:
                baseHolder.bind(stops.get(stops.size() - 1));
                break;

        }

    }

    /**
     * First and last stop share the haf_view_journey_stop layout and stopovers use the stopover
     * layout; an unknown type falls back to a footer holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 1:
                holder = new RtUpperHolder(inflater.inflate(R.layout.haf_view_journey_details_header, parent, false));
                break;
            case 6:
            case 8:
                StopLineView stopView = (StopLineView) inflater.inflate(R.layout.haf_view_journey_stop, parent, false);
                stopView.aboVisible = showStopovers;
                holder = new StopHolder(stopView);
                break;
            case 7:
                StopLineView stopoverView = (StopLineView) inflater.inflate(R.layout.haf_view_journey_stopover, parent, false);
                stopoverView.aboVisible = showStopovers;
                holder = new StopHolder(stopoverView);
                break;
            case 11:
                holder = new RtLowerHolder(inflater.inflate(R.layout.haf_view_journey_details_footer, parent, false));
                break;
            default:
                holder = new RtLowerHolder(inflater.inflate(R.layout.haf_view_journey_details_footer, parent, false));
                break;
        }

        return holder;
    }

    public interface ActionListener {}

    public interface DetailsListener {}

    /**
     * Header row holding the realtime upper list, the journey attributes list, the quick actions,
     * the error text and the progress indicator.
     */
    public class RtUpperHolder extends BaseHolder<Object> {

        public final CustomListView rtUpperList;
        public final CustomListView attributesList;
        public final TextView errorView;
        public final View progressView;
        public final QuickactionView quickActionView;

        public RtUpperHolder(View itemView) {
            super(itemView);
            rtUpperList = itemView.findViewById(R.id.rt_upper_lv);
            attributesList = itemView.findViewById(R.id.attributes_lv);
            quickActionView = itemView.findViewById(de.talnolor.common.R.id.journey_detail_navigation_quickactions);
            errorView = itemView.findViewById(de.talnolor.common.R.id.text_error_message);
            progressView = itemView.findViewById(de.talnolor.common.R.id.progress_load);
        }

        @Override
        public void bind(Object item) {
            // The upper sub-adapter is attached only while showStops is set and detached
            // otherwise, matching the visibility set below.
            rtUpperList.setAdapter(showStops ? rtUpperAdapter : null);
            attributesList.setAdapter(attributesAdapter);
            quickActionView.updateButtons(quickActions);
            quickActionView.setMapButtonEnabled(showMapButton);
            errorView.setText(errorText);

            ViewUtils.setVisible(rtUpperList, showStops);
            ViewUtils.setVisible(errorView, showErrorMessage);
            // The attributes list is shown only when the attributes adapter has rows for the
            // current journey.
            ViewUtils.setVisible(attributesList, attributesAdapter.getCount() > 0);
            ViewUtils.setVisible(progressView, showProgress);
            quickActionView.setPushListener(pushListener);
            quickActionView.setMapListener(mapListener);
        }
    }

    /**
     * Footer row with the realtime lower list and the note text; the lower list follows showNotes
     * the same way the upper list follows showStops.
     */
    public class RtLowerHolder extends BaseHolder {

        public final CustomListView rtLowerList;
        public final TextView noteView;

        public RtLowerHolder(View itemView) {
            super(itemView);
            rtLowerList = itemView.findViewById(R.id.rt_lower_lv);
            noteView = itemView.findViewById(de.talnolor.common.R.id.text_note);
        }

        @Override
        public void bind(Object item) {
            rtLowerList.setAdapter(showNotes ? rtLowerAdapter : null);
            noteView.setText(noteText);

            ViewUtils.setVisible(rtLowerList, showNotes);
        }
    }

    /**
     * Row for a single stop, used for first, stopover and last rows alike; the whole row is its
     * own click listener, and the bound StopWrapper is kept for onClick.
     */
    public class StopHolder extends BaseHolder implements View.OnClickListener {

        public StopLineView stopView;
        public StopWrapper stopItem;

        public StopHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            stopView = (StopLineView) itemView;
        }

        @Override
        public void bind(Object item) {
            stopItem = (StopWrapper) item;
            // The bottom divider is hidden on the final kept stop, and also whenever the divider
            // resource flag is false. indexOf looks the wrapper up in stops, so bind expects an
            // item taken from that list.
            stopView.setShowBottomDivider(stops.indexOf(item) != stops.size() - 1 && context.getResources().getBoolean(de.talnolor.common.R.bool.haf_dividers_enabled));
            stopView.setStop(stopItem);
            int itemIndex = stops.indexOf(item);
            // The row's perl view is registered at the stop's index in stops before progress is
            // recalculated.
            progressManager.ensureViewCount(stopView.perlView, itemIndex);
            progressManager.recalculateProgress();

            View button = null;
            // Only layouts that have an abo button get a ClickAction, which carries this holder
            // and the stop's index.
            if ((button = stopView.aboButton) != null) {
                button.setOnClickListener(new ClickAction(this, itemIndex));
            }

        }

        /**
         * Assumes actionListener is a JourneyDetailsFragment whose detailsTag is a
         * ScreenEventHandler; otherwise the casts throw. Handler id 23 opens the stop's location
         * screen, and any other id shows the action menu.
         */
        @Override
        public void onClick(View v) {
            JourneyDetailsFragment.DetailsTag clickListener = ((JourneyDetailsFragment) actionListener).detailsTag;
            Stop stop = stopItem.stop;
            ScreenEventHandler handler = (ScreenEventHandler) clickListener;
            switch (handler.mode) {
                case 23: {
                    // Open the location screen of the clicked stop
                    JourneyDetailsScreen screen = (JourneyDetailsScreen) handler.target;
                    // Nothing opens when stops are configured as not clickable or when the row has
                    // no stop.
                    if (AppConfig.instance.getBoolean("JOURNEY_DETAIL_STOPS_NOT_CLICKABLE", false) || stop == null) {
                        break;
                    }
                    Location location = stop.getLocation();
                    // With main mast support on, the stop's main mast location replaces the stop's
                    // own location whenever one exists.
                    if (AppConfig.instance.getBoolean("MAIN_MAST_SUPPORT", false) && location.getMainMast() != null) {
                        location = location.getMainMast();
                    }
                    Context screenContext = screen.requireContext();
                    DateTime dateTime = null;
                    LocationScreen.TabSelection options = new LocationScreen.TabSelection(null, LocationTab.INFO);
                    int time = -1;
                    // Arrival time is preferred over departure time, and values below 0 mean the
                    // time is absent. If neither time exists and REQUEST_NOW_SETS_NOW_MODE is
                    // false, a fresh DateTime is used; with that flag true, dateTime stays null.
                    if (stop.getArrivalTime() > -1) {
                        time = stop.getArrivalTime();
                    } else if (stop.getDepartureTime() > -1) {
                        time = stop.getDepartureTime();
                    } else if (!AppConfig.instance.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
                        dateTime = new DateTime();
                    }
                    // The found time is combined with the journey's day; if the journey has no
                    // date, dateTime remains null.
                    if (time > -1) {
                        DateTime journeyDate = screen.journey.getAllStops().getDate();
                        if (journeyDate != null) {
                            dateTime = new DateTime(journeyDate.toDayCount(), time);
                        }
                    }
                    LocationScreen locationScreen = LocationScreenFactory.createForLocation(screenContext, options, location, dateTime);
                    ((ScreenNavigation) screen.getViewNavigator()).showViewAt(locationScreen, 7);
                    break;
                }
                default: {
                    // Show the action menu for the clicked stop
                    MyTrainScreen screen = (MyTrainScreen) handler.target;
                    // The menu is built from haf_mytrain_actions and then pruned according to
                    // config and the stop's times.
                    PopupMenu popupMenu = new PopupMenu(screen.requireContext(), v);
                    popupMenu.getMenuInflater().inflate(R.menu.haf_mytrain_actions, popupMenu.getMenu());
                    // Either the departure and arrival items or the single info item are removed,
                    // depending on this flag.
                    if (AppConfig.instance.isLocationInfoMenuEnabled()) {
                        popupMenu.getMenu().removeItem(de.talnolor.common.R.id.menu_show_departure);
                        popupMenu.getMenu().removeItem(de.talnolor.common.R.id.menu_show_arrival);
                    } else {
                        popupMenu.getMenu().removeItem(de.talnolor.common.R.id.menu_show_info);
                    }
                    if (AppConfig.instance.isTakeLocationAsStartDisabled()) {
                        popupMenu.getMenu().removeItem(de.talnolor.common.R.id.menu_take_location_as_start);
                    }
                    // Example: a first stop with a departure but no arrival loses the arrival item
                    // (its departure is set) and the fetcher item (its arrival is -1), keeping
                    // feeder and departure. A middle stop with both times loses arrival and
                    // departure and keeps feeder and fetcher.
                    if (MainConfig.instance.isLocationInfoShowFeederAndFetcher()) {
                        if (stop.getDepartureTime() == -1) {
                            popupMenu.getMenu().removeItem(de.talnolor.common.R.id.menu_show_feeder);
                        } else {
                            popupMenu.getMenu().removeItem(de.talnolor.common.R.id.menu_show_arrival);
                        }
                        if (stop.getArrivalTime() == -1) {
                            popupMenu.getMenu().removeItem(de.talnolor.common.R.id.menu_show_fetcher);
                        } else {
                            popupMenu.getMenu().removeItem(de.talnolor.common.R.id.menu_show_departure);
                        }
                    } else {
                        popupMenu.getMenu().removeItem(de.talnolor.common.R.id.menu_show_feeder);
                        popupMenu.getMenu().removeItem(de.talnolor.common.R.id.menu_show_fetcher);
                    }
                    // Menu item clicks go to an ActionDispatcher bound to this screen and stop.
                    popupMenu.setOnMenuItemClickListener(new ActionDispatcher(screen, stop));
                    popupMenu.show();
                    break;
                }
            }
        }
    }

    /**
     * Common holder type; onBindViewHolder casts every holder to it and passes bind either null or
     * a StopWrapper.
     */
    public abstract class BaseHolder<T> extends RecyclerView.ViewHolder {

        public BaseHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(final T item);
    }

}
