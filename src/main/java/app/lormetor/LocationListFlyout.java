/*
 * A list flyout showing locations from a LiveData source, sorted by distance to the map camera
 * center once a center is known. onAttach observes both the location source and the camera events.
 * Each update stores its value in locations or center and then calls updateFlyout, which fills the
 * adapter, shows an error text when the list is empty, refreshes the flyout and asks for the
 * device position for the adapter. The header and expanded views are inflated lazily, and
 * inflating the header is what sets the error views that updateFlyout writes to.
 */
package app.lormetor;

import de.talnolor.data.TalnolorDataTypes;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.LiveDataObserving;
import app.databinding.ScopedValue;
import app.format.ThrottledLocationProvider;
import app.format.ViewUtils;
import app.map2.MobilityMapController;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.LazyKt;
import de.talnolor.android.map.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes.FlyoutType;
import de.talnolor.data.Location;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.events.CameraEvent;
import de.talnolor.maps.pojo.QuickSelectionGroup;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.LocationRequestFactory;
import kotlin.Lazy;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The inflations below pass a null parent, which this lint suppression covers.
 */
@SuppressLint("InflateParams")
public final class LocationListFlyout extends FlyoutPage {
    // the adapter which holds the items
    public final NearbyLocationAdapter adapter;
    /** base object containing the list of locations, null until the first update */
    public List<? extends Location> locations;
    /**
     * list of groups to query on getting empty location list
     */
    public final List<QuickSelectionGroup> quickSelectionGroups;
    /**
     * displayed when the location list is empty
     * see {@link #updateFlyout} for where to set visibility
     */
    public TextView errorTextView;
    // see errorTextView
    public ImageView errorImageView;
    /**
     * center of the last camera event from {@link #mapEvents}, null until the first one
     */
    public GeoPoint center;
    /**
     * lazily inflated view of {@link #getHeaderView}
     */
    public final Lazy headerView;
    /**
     * lazily inflated view of {@link #getPeekView}
     */
    public final Lazy expandedView;
    /**
     * source of the locations to list
     */
    public final LiveData<Vector<LocationParams>> mobilityLocations;
    /**
     * camera events of the map
     */
    public final LiveData<ScopedValue<CameraEvent>> mapEvents;
    /**
     * checks which groups and items are enabled in {@link #updateFlyout}
     */
    public final MobilityMapController mapSettings;
    /**
     * called with the location of a clicked adapter item
     */
    public final Function1<Location, Unit> onLocationSelected;

    public LocationListFlyout(Context context, List<QuickSelectionGroup> quickSelectionGroups,
                              LiveData<Vector<LocationParams>> mobilityLocations,
                              LiveData<ScopedValue<CameraEvent>> mapEvents,
                              MobilityMapController mapSettings,
                              Function1<? super Location, Unit> onClick) {
        super(context);
        this.quickSelectionGroups = quickSelectionGroups;
        this.mobilityLocations = mobilityLocations;
        this.mapEvents = mapEvents;
        this.mapSettings = mapSettings;
        // Unchecked cast of the click callback; adapter item clicks are routed to it.
        onLocationSelected = (Function1<Location, Unit>) onClick;
        this.adapter = new NearbyLocationAdapter(context, obj -> {
            onLocationSelected.invoke(obj);
            return Unit.INSTANCE;
        });
        // Besides building the header, this assigns errorTextView and errorImageView, which stay
        // null until the header's value is first requested.
        headerView = LazyKt.lazy(() -> {
            View header = LayoutInflater.from(context).inflate(R.layout.haf_flyout_header_locations_list, null);
            errorTextView = (TextView) header.findViewById(R.id.text_error_locations_list_flyout);
            errorImageView = (ImageView) header.findViewById(R.id.image_error_locations_list_flyout);
            return header;
        });
        // On first access, binds the RecyclerView in the expanded view to the shared adapter.
        expandedView = LazyKt.lazy(() -> {
            View contentView = LayoutInflater.from(context).inflate(R.layout.haf_flyout_content_locations_list, null);
            RecyclerView list = contentView.findViewById(R.id.list_locations_list_flyout);
            list.setAdapter(adapter);
            return contentView;
        });
    }

    @Override
    public void onAttach(LifecycleOwner owner) {
        // The lifecycle is moved straight to RESUMED so that observers registered with this flyout
        // as owner become active at once.
        lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
        mobilityLocations.observe(LocationListFlyout.this, (Observer<Vector<LocationParams>>) params -> {
            List list;
            if (params != null) {
                // Each LocationParams is turned into its Location, keeping the order. A null
                // vector becomes an empty list, which still triggers an update and so shows the
                // empty-list error.
                ArrayList<Location> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(params, 10));
                list = arrayList;
                for (LocationParams locParams : params) {
                    arrayList.add(locParams.getLocation());
                }
            } else {
                list = EmptyList.INSTANCE;
            }
            locations = list;
            // Reading the header here inflates it before updateFlyout needs the error views.
            View h = (View) LocationListFlyout.this.headerView.getValue();
            h.announceForAccessibility(context.getString(R.string.haf_flyout_access_list_updated));
            LocationListFlyout.updateFlyout(LocationListFlyout.this);
        });
        // Each camera event replaces center, so the list is sorted again around the new camera
        // position.
        LiveDataObserving.observe(mapEvents, LocationListFlyout.this, LocationListFlyout.class.getName(), (Observer<CameraEvent>) event -> {
            center = event.getCenter();
            updateFlyout(LocationListFlyout.this);
        });
    }

    @Override
    public TalnolorDataTypes.FlyoutType getType() {
        return TalnolorDataTypes.FlyoutType.LIST;
    }

    @Override
    public boolean hasContent() {
        return true;
    }

    @Override
    public View getHeaderView() {
        return (View) this.headerView.getValue();
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public View getPeekView() {
        return (View) this.expandedView.getValue();
    }

    @Override
    public Fragment getFragment() {
        return null;
    }

    @Override
    public boolean isExpandable() {
        // The flyout can expand only while the adapter has at least one item.
        return this.adapter.getItemCount() > 0;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * called on each location update or when center point gets updated
     */
    public static final void updateFlyout(LocationListFlyout lows) {
        // Nothing happens until the first location list arrives, so a camera event alone fills
        // nothing. That first list also ensures the header and its error views already exist.
        if (lows.locations != null) {
            NearbyLocationAdapter adapter = lows.adapter;
            // sortedWith returns a new list in ascending distance; for example, locations at 300
            // and 120 are shown as 120 then 300. Without a center the source order is kept.
            List<? extends Location> locs = lows.center != null ? CollectionsKt.sortedWith(lows.locations, new DistanceComparator<Location>(lows)) : lows.locations;
            adapter.items = locs;
            lows.adapter.notifyDataSetChanged();
            if (lows.adapter.getItemCount() == 0) {
                // True when some group either modifies settings or is enabled, and also has at
                // least one enabled item. In that case the plain empty message is shown; otherwise
                // the invalid-settings message is shown, for example when every group is disabled
                // and none modifies settings.
                boolean allowedTabs = lows.quickSelectionGroups.stream().anyMatch(it -> (it.getButtonModifiesSettings() || lows.mapSettings.isGroupEnabled(it)) && it.getQuickSelectionItem().stream().anyMatch(lows.mapSettings::isItemEnabled));
                lows.errorTextView.setVisibility(View.VISIBLE);
                lows.errorTextView.setText(allowedTabs ? R.string.haf_flyout_error_locations_list_empty : R.string.haf_flyout_error_invalid_settings);
                // The icon is shown only when the config key is explicitly false; its default of
                // true hides it.
                ViewUtils.setVisibleOrGone(lows.errorImageView, !MainConfig.instance.getBoolean("MAP_NEARBY_FLYOUT_HIDE_ERROR_ICON", true));
            } else {
                lows.errorTextView.setVisibility(View.GONE);
                lows.errorImageView.setVisibility(View.GONE);
            }
            lows.refreshFlyout();
            // Uses the same shared 90-second throttle as LocationFlyout; the last known position
            // then reaches the adapter through LastLocationListener.
            LocationService locationService = LocationServiceFactory.getLocationService(lows.context);
            LastLocationListener llback = new LastLocationListener(lows);
            // request a fresh location at most every 90 seconds
            long currentTimeMillis = System.currentTimeMillis();
            if (ThrottledLocationProvider.lastRequestTime + 90000L < currentTimeMillis) {
                locationService.requestLocation(LocationRequestFactory.create());
                ThrottledLocationProvider.lastRequestTime = currentTimeMillis;
            }
            locationService.getLastLocation(llback);
        }
    }
}
