package app.navigation.card;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.slidinguppanel.SlidingUpPanelLayout;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.IVNavigationLineView;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.ui.view.StopTimeView;

import java.util.Vector;

import app.journey2.ItemHolder;
import app.journey2.JourneyPart;
import app.journey2.GisSection;
import app.journey2.JourneyResult;

import util.LockHolder;
import app.format.ViewUtils;

import app.ui2.SectionProvider;
import app.ui2.ListAdapterBase;
import app.ui2.ViewListAdapter;

import app.map.util.LiveDataEventsKt;
import app.messages.MessageMappingRegistry;
import app.ui.details.MessageDetailClickListener;
import app.accessibility.AccessibilityHelper;

/**
 * Fragment for a walk or change card that fills its layout from a WalkChangeCard and links stop
 * clicks to the map. bindViews looks up every view, then sets the arrival name, the following
 * journey when the card is connection-only, the check-in and check-out groups, the stops heading
 * and list, and the real-time message list. onResume registers a ContentHeightListener on the root
 * view, which removes the scroll view's height constraint when the content is shorter than the
 * scroll view. StopClickListener collapses the sliding panel and highlights and zooms to a part of
 * the route through the shared MapViewModel.
 */
public class NavigateWalkCardHolder extends NavigateCardFragment {
    @NonNull
    public final WalkChangeCard cardData;
    @NonNull
    public final MapViewModel mapViewModel;

    /**
     * These fields are set in bindViews. Any of them is null when the layout lacks its id, which
     * is why most uses check for null.
     */
    public TextView locationText;
    public ImageView productIcon;
    public ProductSignetView productSignet;
    public View followingJourneyGroup;
    public StopTimeView departureTime;
    public View checkinGroup;
    public ImageView checkinIcon;
    public TextView checkinText;
    public View checkoutGroup;
    public ImageView checkoutIcon;
    public TextView checkoutText;
    public TextView stopsHead;
    public CustomListView stopsList;
    public CustomListView realtimeMessageList;
    public View changeDepartureView;


    public NavigateWalkCardHolder(@NonNull final WalkChangeCard cardData, @NonNull final MapViewModel mapViewmodel) {
        super(cardData);
        this.cardData = cardData;
        // The map view model is kept for StopClickListener, which posts highlight and zoom
        // requests to it.
        this.mapViewModel = mapViewmodel;
        // only acquires and releases the shared monitor
        synchronized (LockHolder.getLock()) {}
    }

    @Override
    public void bindViews(@NonNull final View view) {
        super.bindViews(view);

        // Views are looked up with the common R ids, except the product icon, which comes from the
        // android R.
        locationText = view.findViewById(R.id.text_navigate_card_location);
        productIcon = view.findViewById(de.talnolor.android.R.id.image_product_icon);
        productSignet = view.findViewById(R.id.text_product_name);
        followingJourneyGroup = view.findViewById(R.id.group_navigate_following_journey);
        departureTime = view.findViewById(R.id.text_navigate_card_departure);
        checkinGroup = view.findViewById(R.id.group_navigate_checkin);
        checkinIcon = view.findViewById(R.id.image_navigate_card_checkin);
        checkinText = view.findViewById(R.id.text_navigate_card_checkin);
        checkoutGroup = view.findViewById(R.id.group_navigate_checkout);
        checkoutIcon = view.findViewById(R.id.image_navigate_card_checkout);
        checkoutText = view.findViewById(R.id.text_navigate_card_checkout);
        stopsHead = view.findViewById(R.id.text_navigate_card_stops_head);
        stopsList = view.findViewById(R.id.list_navigate_card_stops);
        realtimeMessageList = view.findViewById(R.id.navigate_rt_gis_message_list);
        changeDepartureView = view.findViewById(R.id.text_navigate_change_departure);

        if (locationText != null) {
            // This card shows the arrival name, while the start card shows the departure location.
            locationText.setText(cardData.arrivalName);
        }

        // For a connection-only card the following-journey group is shown with icon, product and
        // departure stop. Otherwise both that group and the product signet are hidden.
        if (cardData.isConnectionOnly()) {
            ViewUtils.setVisible(followingJourneyGroup, true);
            if (productIcon != null) {
                productIcon.setImageDrawable(cardData.getConIcon());
            }
            if (productSignet != null) {
                productSignet.setProductAndVisibility(cardData.getProduct());
            }
            if (departureTime != null) {
                departureTime.setStop(cardData.departureStop, true);
            }
        } else {
            ViewUtils.setVisible(followingJourneyGroup, false);
            ViewUtils.setVisible(productSignet, false);
        }

        // Visibility follows the check-in flag, and the icon and text are only filled when the
        // group is shown. Check-out below follows the same pattern.
        ViewUtils.setVisible(checkinGroup, cardData.getHasCheckIn());
        if (cardData.getHasCheckIn()) {
            if (checkinIcon != null) {
                checkinIcon.setImageDrawable(cardData.getCheckInIcon());
            }
            if (checkinText != null) {
                checkinText.setText(cardData.getCheckInText());
            }
        }

        ViewUtils.setVisible(checkoutGroup, cardData.getHasCheckOut());
        if (cardData.getHasCheckOut()) {
            if (checkoutIcon != null) {
                checkoutIcon.setImageDrawable(cardData.getCheckOutIcon());
            }
            if (checkoutText != null) {
                checkoutText.setText(cardData.getCheckOutText());
            }
        }

        if (stopsHead != null) {
            // The heading text differs for walk or transfer sections and for driven sections. It
            // is hidden when the section has no items, the same case in which StopLinesAdapter
            // reports a count of 0.
            stopsHead.setText(cardData.context.getText(
                    cardData.isWalkOrTransfer() ? R.string.haf_navigate_walklist_head
                            : R.string.haf_navigate_drivelist_head));
            stopsHead.setVisibility(cardData.getIvSection().hasItems() ? View.VISIBLE : View.GONE);
        }

        // set content description for change departure view
        if (cardData.isConnectionOnly()) {
            if (changeDepartureView != null) {
                // Reads the accessibility text that departureTime received from setStop in the
                // connection-only branch above, so this step has to come after that binding.
                CharSequence timeDescription = departureTime.getContentDescription();
                String contentDescription =
                        AccessibilityHelper.buildContentDescription(
                                cardData.context,
                                cardData.getConSection(),
                                timeDescription,
                                true);
                changeDepartureView.setContentDescription(contentDescription);
            }
        }

        if (stopsList != null) {
            // Each bind creates a new adapter and click listener.
            stopsList.setAdapter(new StopLinesAdapter());
            stopsList.setOnItemClickListener(new StopClickListener());
        }

        if (realtimeMessageList != null) {
            // Messages are mapped through the "NavigateGis" group of the message registry with the
            // card's section as data. The list is hidden when the adapter yields no entries.
            SectionProvider<GisSection> myRTGisAdapter = new ViewListAdapter<>(
                    getContext(),
                    MessageMappingRegistry.getInstance(getContext()).groups.get("NavigateGis"),
                    null);
            myRTGisAdapter.setData(cardData.getIvSection());
            realtimeMessageList.setAdapter(myRTGisAdapter);
            realtimeMessageList.setOnItemClickListener(new MessageDetailClickListener(getContext()));
            ViewUtils.setVisible(realtimeMessageList, myRTGisAdapter.getCount() > 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // getView is null before the fragment's view exists or after it is gone, and then no
        // listener is added.
        final View view = getView();

        if (view != null) {
            View scrollView = view.findViewById(R.id.scroll_view_navigate);
            View contentView = view.findViewById(R.id.scrollable_content_navigate);
            if (scrollView != null && contentView != null) {
                // A listener is added on each resume. It removes itself from this same root view
                // after its first layout callback, so each resume makes at most one height check.
                view.getViewTreeObserver().addOnGlobalLayoutListener(new ContentHeightListener(this, scrollView,
                        contentView,
                        view));
            }
        }
    }

    @Override
    public int getLayoutId() {
        return de.talnolor.android.R.layout.haf_navigate_swipe_card_walk;
    }

    /**
     * Adapter for the stops of the section.
     */
    public class StopLinesAdapter extends ListAdapterBase {
        @Override
        public int getCount() {
            final ItemHolder section = cardData.getIvSection();
            final Vector<JourneyPart> items = section.getItems();

            if (!section.hasItems() || items == null) {
                return 0;
            }

            return items.size();
        }

        @Override
        public View getView(final int position, final ViewGroup parent) {
            // Without a context the fragment is detached and no row can be built.
            if (NavigateWalkCardHolder.this.getContext() == null) {
                return null;
            }

            // A new row view is created for each position with no reuse, set to a minimum height
            // from resources, and its inner line view is hidden.
            final IVNavigationLineView lineView = new IVNavigationLineView(NavigateWalkCardHolder.this.getContext());
            lineView.setNavigationElement(cardData.getIvSection(),
                    cardData.getIvSection().getItems().get(position), "NavigateNavigationElement",
                    cardData.getRequestId());
            lineView.setMinimumHeight(NavigateWalkCardHolder.this.getResources().getDimensionPixelSize(R.dimen.haf_navigate_card_stop_line_min_height));
            lineView.lineView.setVisibility(View.GONE);

            return lineView;
        }

        @Nullable
        @Override
        public View getHeaderView(final ViewGroup parent) {
            // The stops list has no header.
            return null;
        }
    }


    /**
     * Click-listener to show the stop on the map.
     */
    public class StopClickListener implements CustomListView.OnItemClickListener {

        @Override
        public void onItemClick(final ViewGroup parent, final View clickedView, final int position) {
            // collapse the sliding panel
            if (slidingPanel != null) {
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }

            final JourneyResult journey = cardData.getIvSection().getResult();
            // Without a journey result there are no points to highlight.
            if (journey == null) {
                return;
            }

            final JourneyPart clickedPart = cardData.getIvSection().getItems().get(position);
            // Negative values are clamped to the first point.
            int start = clickedPart.getStartPointIndex();
            if (start < 0) {
                start = 0;
            }
            final Vector<GeoPoint> points = journey.getPoints();
            if (points.size() == 0) {
                return;
            }
            // A negative end index selects the last point. For example, with 10 points, start -1
            // and end -1 become 0 and 9.
            int end = clickedPart.getEndPointIndex();
            if (end < 0) {
                end = points.size() - 1;
            }

            // Both indexes must fall inside the point list. With 10 points and a start of 12,
            // nothing is highlighted or zoomed.
            if (points.size() > start && points.size() > end) {
                GeoPoint startPoint = points.elementAt(start);
                GeoPoint endPoint = points.elementAt(end);
                // The start point is highlighted, and the map zooms with animation to the bounds
                // of the start and end points.
                LiveDataEventsKt.postEventNowGeneric(mapViewModel.highlightedPoint, startPoint);
                final ZoomPositionBuilder builder = new ZoomPositionBuilder()
                        .setIsAnimated(true)
                        .setBounds(startPoint, endPoint);
                mapViewModel.zoomToPosition(builder);
            }
        }
    }
}
