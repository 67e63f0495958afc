/*
 * Lists stations near the device. Each onResume asks the location service for a fresh fix, and
 * NearbyLocationListener turns that fix into a nearby query. NearbyLocationsListener then writes
 * the query's results into locationsAdapter. Changes to views from these callbacks are posted to
 * the UI thread as UiTask and RefreshRunnable instances. The inflated container survives view
 * recreation, and location holds the latest fix so its point can serve as the origin for
 * distances.
 */
package app.journey;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.binding.ToolbarDialogFragment;
import app.connection.details.UiTask;
import app.calrotro.RefreshListener;
import app.location.input.LocationReceiver;
import app.location.request.LocationQuery;
import app.location.request.LocationRequestService;
import app.location.request.RequestFactory;
import app.ui2.NearbyLocationAdapter;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.FreshnessConstraint;
import de.talnolor.positioning.request.LocationServiceRequest;
import de.talnolor.ui.view.EmptyAdapterView;
import de.talnolor.ui.view.RecyclerViewWithEmptyView;
import de.talnolor.utils.AppUtils;
import app.journey3.HciUtils;

public class NearbyLocationsScreen extends ToolbarDialogFragment {

    public static final int NO_FLAGS = 0x0;

    public EmptyAdapterView emptyView;
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerViewWithEmptyView recyclerView;
    /**
     * Inflated once. Later onCreateView calls detach it from its old parent so it can be returned
     * again.
     */
    public ViewGroup container;
    public View permissionMessageView;
    public NearbyLocationAdapter locationsAdapter;

    /**
     * Starts as the location given to the constructor and is replaced by each new fix.
     */
    public Location location;

    public Integer pendingCount;

    public NearbyLocationsScreen(Location physicalLocation, LocationReceiver target) {
        location = physicalLocation;
        // The receiver is held in a task that runs once the fragment is attached.
        runWhenAttached(new UiTask(this, target));

        isReady = true;
    }

    /**
     * Static so that listeners can report errors; the message is shown by a task posted to the UI
     * thread.
     */
    public static void showError(NearbyLocationsScreen owner, CharSequence message) {
        AppUtils.runOnUiThread(new UiTask(owner, message));
    }

    public final void setLoading(boolean loading) {
        // Callers may run off the UI thread, so the change is posted rather than applied directly.
        AppUtils.runOnUiThread(new RefreshRunnable(this, loading, 0));
    }

    public final void requestLocation() {
        LocationService locationService = LocationServiceFactory.getLocationService(requireContext());

        AppUtils.runOnUiThread(new RefreshRunnable(this, false, 1));
        // The loading indicator shows when the user has pulled to refresh, or when nothing is
        // listed yet (no adapter or zero items). When results are already shown, a new fix updates
        // them without it.
        boolean doRefresh = (swipeRefresh != null && swipeRefresh.isRefreshing()) || locationsAdapter == null
                || locationsAdapter.getItemCount() == 0;
        setLoading(doRefresh);
        LocationServiceRequest request = new LocationServiceRequest(new NearbyLocationListener());
        // Fixes must meet the default freshness constraint.
        request.addConstraint(FreshnessConstraint.DEFAULT);
        locationService.requestLocation(request);
    }

    @SuppressLint("WrongViewCast")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.container == null) {
            this.container = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_nearby_locations, container, false);
            recyclerView = this.container.findViewById(R.id.result_list);
            recyclerView.setHasFixedSize(true);
            recyclerView.setHideRecyclerViewWhenEmpty(false);
            recyclerView.setAdapter(locationsAdapter);

            emptyView = this.container.findViewById(R.id.view_nearby_locations_empty);
            emptyView.setProgressMode(false);
            recyclerView.setEmptyView(emptyView);

            swipeRefresh = this.container.findViewById(R.id.swipe_refresh);
            swipeRefresh.setOnRefreshListener(new RefreshListener(this));
            HciUtils.applySwipeRefreshColors(swipeRefresh);

            permissionMessageView = this.container.findViewById(R.id.container_permission_message);
            View settingsButton = permissionMessageView.findViewById(R.id.button_settings_permissions);
            if (settingsButton != null) {
                settingsButton.setOnClickListener(new SettingsClickListener(getContext()));
            }
        } else if (this.container.getParent() != null) {
            ((ViewGroup) this.container.getParent()).removeView(this.container);
        }
        return this.container;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts a new location request.
        requestLocation();
    }

    public static class SettingsClickListener implements View.OnClickListener {

        public final Context context;

        public SettingsClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            AppUtils.openSystemPermissionSettingsForApp(context);
        }
    }


    public class NearbyLocationListener implements ILocationServiceListener {
        public final NearbyLocationsScreen outer = NearbyLocationsScreen.this;

        public NearbyLocationListener() {
        }

        @Override
        public void onError(ErrorType errorType) {
            AppUtils.runOnUiThread(new UiTask(this, errorType));
        }

        @Override
        public void onLocationFound(GeoPositioning location) {
            Location stationLocation = new Location();
            // Longitude is stored as X and latitude as Y.
            stationLocation.setX(location.getLongitude());
            stationLocation.setY(location.getLatitude());
            NearbyLocationsScreen.this.location = stationLocation;

            // Loading shows while the nearby search runs, and NearbyLocationsListener clears it.
            NearbyLocationsScreen.this.setLoading(true);

            LocationQuery nearbyQuery = new LocationQuery();
            // The query is centred on the fix just stored, so NearbyLocationsListener measures
            // distances from that same point.
            Location queryLocation = nearbyQuery.location = NearbyLocationsScreen.this.location;
            nearbyQuery.type = 2;
            nearbyQuery.position = queryLocation.getPoint();
            nearbyQuery.maxDistance = -1;
            nearbyQuery.exactMatch = false;

            LocationRequestService nearbyTask = new LocationRequestService(RequestFactory.create(requireContext()), nearbyQuery);
            nearbyTask.setListener(new NearbyLocationsListener(NearbyLocationsScreen.this));
            nearbyTask.searchDeprecated();
        }

        @Override
        public void onTimeout() {
        }
    }
}
