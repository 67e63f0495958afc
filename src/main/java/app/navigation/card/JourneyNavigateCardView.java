/*
 * Fragment that shows a JourneyNavigateCard: its head, product icon and name, destination,
 * departure and arrival times with platforms, a row for each stop of the journey, and section
 * messages. It owns a PerlProgressManager. The constructor seeds the manager with the journey's
 * stops and schedules updates when the PERL_ENABLE_RECOLORING config flag is set. The stop adapter
 * passes in each row's line view as rows are built, and onDetach cancels the updates. bindViews
 * looks up views by id and fills each one only if the layout contains it.
 */
package app.navigation.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import de.talnolor.common.R;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.ui.view.StopLineView;
import de.talnolor.ui.view.StopTimeView;

import app.accessibility.AccessibilityHelper;
import app.config.AppConfig;
import app.journey2.JourneyProperties;
import app.messages.MessageMappingRegistry;
import app.format.ViewUtils;
import app.ui.details.MessageDetailClickListener;
import app.ui2.ListAdapterBase;
import app.ui2.SectionProvider;
import app.ui2.SpannedItemAdapter;
import app.ui2.ViewListAdapter;
import app.format.FragmentRegistry;
import app.format.PerlProgressManager;

public class JourneyNavigateCardView extends NavigateCardFragment {
    /**
     * The same object the base class keeps as its model, held here with its concrete type so
     * journey fields can be read.
     */
    public final JourneyNavigateCard card;
    /**
     * Reset and loaded with stops in the constructor, fed row views by StopsAdapter, cancelled in
     * onDetach.
     */
    public PerlProgressManager recoloring = new PerlProgressManager();
    public TextView locationView;
    public ImageView productIconView;
    public ProductSignetView productSignetView;
    public TextView destinationView;
    public StopTimeView departureTimeView;
    public TextView departurePlatformView;
    public StopTimeView arrivalTimeView;
    public TextView arrivalPlatformView;
    public CustomListView stopsList;
    public TableRow departureRow;
    public TableRow arrivalRow;
    public CustomListView messageList;
    /**
     * Read once from config in the constructor; it gates both the scheduled update and the
     * recalculation in bindViews.
     */
    public boolean recoloringEnabled;

    @Override
    public void onDetach() {
        super.onDetach();
        // Ends the recoloring work that the constructor scheduled when the flag was set.
        this.recoloring.cancelUpdates();
    }

    @Override
    public int getLayoutId() {
        return de.talnolor.android.R.layout.haf_navigate_swipe_card_journey;
    }


    @Override
    public void bindViews(View view) {
        // Runs first so the base class inflates the head and binds the title and the info list
        // before the journey views are filled.
        super.bindViews(view);
        locationView = view.findViewById(R.id.text_navigate_card_location);
        productIconView = view.findViewById(de.talnolor.android.R.id.image_product_icon);
        productSignetView = view.findViewById(R.id.text_product_name);
        destinationView = view.findViewById(R.id.text_navigate_card_product_destination);
        departureTimeView = view.findViewById(R.id.text_navigate_card_departure);
        departurePlatformView = view.findViewById(R.id.text_navigate_card_departure_platform);
        arrivalTimeView = view.findViewById(R.id.text_navigate_card_arrival);
        arrivalPlatformView = view.findViewById(R.id.text_navigate_card_arrival_platform);
        stopsList = view.findViewById(R.id.list_navigate_card_stops);
        departureRow = view.findViewById(R.id.tablerow_navigate_departure);
        arrivalRow = view.findViewById(R.id.tablerow_navigate_arrival);
        messageList = view.findViewById(R.id.navigate_rt_journey_message_list);

        // A lookup returns null when the layout lacks that id, so each view is filled only when it
        // is present.
        if (locationView != null) {
            locationView.setText(card.arrivalName);
        }
        if (productIconView != null) {
            productIconView.setImageDrawable(card.productIcon);
        }
        if (productSignetView != null) {
            productSignetView.setProductAndVisibility(card.product);
        }
        if (destinationView != null) {
            destinationView.setText(card.destination);
        }
        if (departureTimeView != null) {
            departureTimeView.setStop(card.departureStop, true);
        }
        if (arrivalTimeView != null) {
            arrivalTimeView.setStop(card.arrivalStop, false);
        }
        CharSequence departurePlatform = card.getPlatformText(true);
        if (departurePlatformView != null) {
            departurePlatformView.setText(departurePlatform);
        }
        CharSequence arrivalPlatform = card.getPlatformText(false);
        if (arrivalPlatformView != null) {
            arrivalPlatformView.setText(arrivalPlatform);
        }
        if (recoloringEnabled) {
            // Recomputes progress once the views are bound; skipped entirely when the flag is off.
            recoloring.recalculateProgress();
        }

        if (stopsList != null) {
            // A new adapter on every bind, building one row per stop of the journey.
            stopsList.setAdapter(new StopsAdapter());
        }

        if (messageList != null) {
            // Messages for the whole section from the NavigateJourney group; the list is hidden
            // when the adapter has no items.
            SectionProvider messageAdapter = new ViewListAdapter(getContext(), MessageMappingRegistry.getInstance(getContext()).groups.get("NavigateJourney"),
                    null);
            messageAdapter.setData(card.section);
            messageList.setAdapter(messageAdapter);
            messageList.setOnItemClickListener(new MessageDetailClickListener(getContext()));

            ViewUtils.setVisible(messageList, messageAdapter.getCount() > 0);
        }

        if (departureRow != null) {
            // Read after setStop was called on the time view, then combined with the journey by
            // AccessibilityHelper into the row's description.
            CharSequence timeDescription = departureTimeView.getContentDescription();
            String description = AccessibilityHelper.buildContentDescription(card.context, card.getJourneySection(), timeDescription, true);
            departureRow.setContentDescription(description);
        }

        if (arrivalRow != null) {
            CharSequence timeDescription = arrivalTimeView.getContentDescription();
            String description = AccessibilityHelper.buildContentDescription(card.context, card.getJourneySection(), timeDescription, false);
            arrivalRow.setContentDescription(description);
        }
    }


    /**
     * Adapter over the journey's stops in order; each row draws its line up, down or both
     * depending on its position, and its line view is handed to the recoloring manager.
     */
    public class StopsAdapter extends ListAdapterBase {

        @Override
        public int getCount() {
            return card.section2.getStopCount();
        }

        @Override
        public View getHeaderView(ViewGroup parent) {
            return null;
        }

        @Override
        public View getView(int position, ViewGroup parent) {
            // getContext is null while the fragment is not attached, so no row can be inflated.
            if (getContext() == null) {
                return null;
            }
            final JourneyProperties section = card.section2;
            // The first and last stops are endpoints and all others are stopovers. With 4 stops,
            // row 0 draws only down, rows 1 and 2 draw both ways, and row 3 draws only up. A
            // single stop draws neither.
            boolean stopover = position != 0 && position != section.getStopCount() - 1;
            boolean drawUp = position != 0;
            boolean drawDown = position != section.getStopCount() - 1;

            int layoutRes = de.talnolor.android.R.layout.haf_view_journey_stop;
            if (stopover) {
                layoutRes = de.talnolor.android.R.layout.haf_view_journey_stopover;
            }
            StopLineView row = (StopLineView) LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
            MessageMappingRegistry registry = MessageMappingRegistry.getInstance(getContext());
            // Per-stop messages from NavigateLocation and extra info from NavigateLocationInfo,
            // both for the stop at this position.
            ViewListAdapter messageAdapter = new ViewListAdapter(getContext(), registry.groups.get("NavigateLocation"),
                    section.getStopAt(position), true);
            SpannedItemAdapter infoAdapter = new SpannedItemAdapter(getContext(), registry.groups.get("NavigateLocationInfo"),
                    section.getStopAt(position));

            row.setStop(section.getStopAt(position), card.detailStyle, drawUp, drawDown, stopover, null, false, messageAdapter, new MessageDetailClickListener(getContext()), infoAdapter);

            row.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.haf_navigate_card_stop_line_min_height));
            // The row as a whole takes no clicks; message items use the listener passed to
            // setStop.
            row.setClickable(false);

            // Passes the row's line view to the manager together with its list position.
            recoloring.ensureViewCount(row.perlView, position);
            return row;
        }
    }

    public JourneyNavigateCardView(JourneyNavigateCard card) {
        super(card);
        this.card = card;
        this.recoloringEnabled = AppConfig.instance.getBoolean("PERL_ENABLE_RECOLORING", false);
        JourneyProperties stops = card.section2;
        // Clears the calculator and the registered views, loads this journey's stops and clears
        // the dirty flag before any update is scheduled below.
        this.recoloring.progressCalculator.clear();
        this.recoloring.progressCalculator.addStops(stops);
        this.recoloring.views.clear();
        this.recoloring.dirty = false;
        if (this.recoloringEnabled) {
            this.recoloring.scheduleUpdate();
        }
        // only acquires and releases the registry's lock
        synchronized (FragmentRegistry.getInstance()) {
        }
    }

}
