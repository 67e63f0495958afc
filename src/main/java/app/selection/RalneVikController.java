package app.selection;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import app.connection.request.TripRequest;
import app.format.TransportUtils;
import app.journey.LocationSearchFragment;
import app.journey2.DateTime;
import app.lifecycle.ResultListener;
import app.shortcuts.ShortcutController;
import app.suggest.LocationSearchOptions;
import app.config.AppConfig;
import de.talnolor.app.ViewNavigator;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.ui.ralnevik.view.RalneVikView;
import app.journey3.HciUtils;

/**
 * Handles clicks in the RalneVikView
 */

public class RalneVikController implements RalneVikView.OnItemClickListener {

    /**
     * Starts the route search
     */
    public interface Starter {
        /**
         * Starts the route search for the given item
         *
         * @param view The originating view
         * @param item The item to start the route search for
         */
        void start (View view, RalneVikItem item);
    }

    public final Context context;
    public final ViewNavigator navigator;
    public final int requestCode;
    public final ShortcutController ralneVikTracker;

    public final Starter starter;

    /**
     * By default, the route search starts with the current position.
     */
    public class CurrentLocationStarter implements Starter {

        /**
         * Starts the route search from the current position to the given item's location
         * @param view The originating view
         * @param item The item to start the route search for
         */
        @Override
        public void start(View view, RalneVikItem item) {
            final Location start = TransportUtils.currentPositionLocation(context);
            final Location target = item.getLocation();
            startRouteSearch(start, target);
        }
    }

    /**
     * Starts from the current position if it can be determined. Otherwise lets the user pick the
     * start location in a location search.
     */
    public class PermissionAwareStarter implements Starter {

        @Override
        public void start(View view, RalneVikItem item) {
            final LocationPermissionChecker locationPermissionChecker = new LocationPermissionChecker(context);
            final boolean hasLocationPermission = locationPermissionChecker.areAllPermissionsGranted();

            // only use the current position if there is a permission and the location service is enabled
            if (hasLocationPermission && LocationServiceFactory.getLocationService(context).isLocationServiceEnabled()) {
                CurrentLocationStarter starter = new CurrentLocationStarter();
                starter.start(view, item);
            } else {
                // This key must match the one registered in the constructor, or the chosen start
                // never reaches LocationSearchResultListener.
                final String requestKey = "ralneVikLocationStarter";
                // The target travels as a string through the location search and comes back under
                // "LocationSearch.ResultId", where it is turned into the target again.
                final String targetKey = item.getLocation().getLocationAsString();
                final LocationSearchFragment locationSearchFragment = new LocationSearchFragment();
                final LocationSearchOptions options = new LocationSearchOptions();
                options.typeFilter = context.getString(R.string.haf_hint_start);

                HciUtils.applyLocationSearchArgs(locationSearchFragment, options, requestKey, targetKey);
                navigator.showViewAt(locationSearchFragment, 7);
            }
        }
    }

    public class LocationSearchResultListener implements ResultListener {

        /**
         * Called when a user selects a location to start the route search from.
         * Starts the route search from it.
         *
         * @param caller A key for the subscriber identifying the caller
         * @param result Two location strings
         */
        @Override
        public void onResult(String caller, Bundle result) {
            // If no start location can be created from the result, no route search starts; the
            // target is not checked.
            Location start = Location.createLocation(result.getString("LocationSearch.ResultLocation"));
            Location target = Location.createLocation(result.getString("LocationSearch.ResultId"));

            if (start != null) {
                startRouteSearch(start, target);
            }
        }
    }

    /**
     * requestCode is passed to showHistoryRequestWithMode as its mode filter, so a value of 2
     * keeps the time set in startRouteSearch instead of the stored one.
     */
    public RalneVikController(Context context, ViewNavigator navigator, LifecycleOwner owner, int requestCode) {
        this.context = context;
        this.navigator = navigator;
        this.requestCode = requestCode;

        // Switch behavior on or off by config
        // When used with PermissionAwareStarter, receive all callbacks from location search.
        if (AppConfig.instance.getBoolean("RALNEVIK_ENTER_START_ON_MISSING_PERMISSION", true)) {
            this.starter = new PermissionAwareStarter();
            // Registered only in this branch, since only PermissionAwareStarter opens the location
            // search that sends this result.
            FragmentResultManager.instance.registerListener("ralneVikLocationStarter", owner, new LocationSearchResultListener());
        } else {
            this.starter = new CurrentLocationStarter();
        }

        this.ralneVikTracker = new ShortcutController(context);
    }

    /**
     * Starts a route search from the given start to the given target location.
     *
     * @param start  The start of the route
     * @param target The target of the route
     */
    public void startRouteSearch(Location start, Location target) {
        // Unless pinned, the request is built with a null time.
        DateTime time = null;
        // Pin the request time to now only if requests are not configured to use the now mode
        boolean shouldPinTime = !AppConfig.instance.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true);
        if (shouldPinTime) {
            time = new DateTime();
        }

        TripRequest request = new TripRequest(start, target, time);
        HistoryRequestLauncher.showHistoryRequestWithMode(navigator, request, requestCode);
    }

    @Override
    public void onItemClicked(View view, RalneVikItem item) {
        // The item is removed from the tracker right after starting, even when the starter only
        // opened the location picker and no search ran yet.
        starter.start(view, item);
        ralneVikTracker.removeRalneVik(item);
    }
}
