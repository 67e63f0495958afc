/*
 * Home-screen search box built from a start field, a target field, a current-position button and a
 * search button. Tapping either field opens a location search screen with a trip request prepared
 * by createSearchRequest, and the result returns through a FragmentResultManager listener keyed
 * "homeScreenSimpleSearch". The current-position button navigates straight to a search from the
 * device position when location permission is granted. The search button navigates with a copy of
 * the stored request. fragment and resultListener must be set before any of these clicks.
 */
package de.talnolor.home.view;

import app.journey.LocationSearchFragment;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.connection.request.TripRequest;
import app.connection.request.ConnectionRequestStore;

import com.google.android.material.snackbar.Snackbar;

import de.talnolor.android.R;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.ui.view.OnlineOfflineSearchButton;

import app.suggest.LocationSearchOptions;

import app.format.TransportUtils;

import app.config.AppConfig;
import app.config.AppEnvironment;

import app.contacts.FlyoutCloseListener;

import app.journey3.CommonUtils;
import app.journey3.HciUtils;

import app.search2.NavigationTarget;

import app.home.screen.SimpleSearchResultListener;

import app.home2.HomeScreenFragment;

/**
 * A search box for contructing a search request.
 */
public class HomeModuleSimpleSearchView extends HomeModuleView implements View.OnClickListener, OnlineOfflineSearchButton.OnSearchListener, PositioningCallback {

    public static final int unusedFlag = 0;
    public TextView startInput;
    public TextView targetInput;
    public ImageButton currentPositionButton;
    public LocationPermissionChecker locationPermissionChecker;
    /**
     * Read from config with default true; when false the position button is hidden and no start
     * location is filled in.
     */
    public boolean useCurrentPosition;
    /**
     * Supplies the screen navigator for every search and click path, so it must be set first.
     */
    public AppEnvironment fragment;
    /**
     * Owner under which the search result listener is registered.
     */
    public HomeScreenFragment resultListener;

    public HomeModuleSimpleSearchView(Context context) {
        super(context);

        locationPermissionChecker = new LocationPermissionChecker(getContext());

        useCurrentPosition = AppConfig.instance.getBoolean("REQUEST_START_CURRENT_POS", true);

        inflateLayout(R.layout.haf_view_home_module_simple_search);
        startInput = (TextView) rootView.findViewById(de.talnolor.common.R.id.input_start);
        targetInput = (TextView) rootView.findViewById(de.talnolor.common.R.id.input_target);
        currentPositionButton = (ImageButton) rootView.findViewById(de.talnolor.common.R.id.button_current_position);
        OnlineOfflineSearchButton searchButton = (OnlineOfflineSearchButton) rootView.findViewById(de.talnolor.common.R.id.button_search);

        startInput.setOnClickListener(this);
        targetInput.setOnClickListener(this);
        // The button is hidden, yet it still gets the click listener below.
        if (!useCurrentPosition) {
            currentPositionButton.setVisibility(View.GONE);
        }
        currentPositionButton.setOnClickListener(this);

        // Only the search button is null-checked; the other three views are assumed present in the
        // layout.
        if (searchButton != null) {
            searchButton.setOnSearchListener(this);
        }
    }

    @Override
    public void onSearch(View view, boolean onlineRequest) {
        trackPressed();
        final NavigationTarget.NavigationBuilder navigationBuilder = new NavigationTarget.NavigationBuilder();
        // Copies the stored request unchanged, unlike createSearchRequest, which clears its
        // locations.
        navigationBuilder.requestParams = new TripRequest(ConnectionRequestStore.getRequest());

        navigationBuilder.navigate(fragment.getScreenNavigator(), false);
    }

    @Override
    public void setActive(boolean active) {
        //no active state
    }

    public final TripRequest createSearchRequest(boolean withStartLocation) {
        TripRequest tripRequest = new TripRequest(ConnectionRequestStore.getRequest());
        // Via, target and start are cleared before defaults are applied, so no earlier locations
        // carry over.
        tripRequest.clearViaLocations();
        tripRequest.targetLocation = null;
        tripRequest.startLocation = null;
        tripRequest.applyDefaults();

        // Both must hold: the current position is filled in only when the config allows it and the
        // caller asks for it.
        if (useCurrentPosition && withStartLocation) {
            tripRequest.startLocation = TransportUtils.currentPositionLocation(getContext());
        }

        return tripRequest;
    }

    public final void openSearch(boolean directionTarget) {
        // The flag is reused as withStartLocation: tapping the target field (true) prefills the
        // start with the current position, while tapping the start field (false) leaves it null.
        TripRequest tripRequest = createSearchRequest(directionTarget);

        LocationSearchFragment locationSearchScreen = new LocationSearchFragment();
        LocationSearchOptions options = new LocationSearchOptions();
        // The request ID is 100 for the start field and 200 for the target field.
        int requestId = 100;
        options.showOnMap = true;
        options.typeFilter = getContext().getString(directionTarget ? 
                de.talnolor.common.R.string.haf_hint_target :
                de.talnolor.common.R.string.haf_hint_start);
        options.useCache = true;
        if (directionTarget) {
            requestId = 200;
        }

        String target = "homeScreenSimpleSearch";
        HciUtils.applyLocationSearchArgs(locationSearchScreen, options, target, requestId);

        // Registered under the same key given to the search arguments, so the chosen location
        // reaches a SimpleSearchResultListener holding the prepared request.
        FragmentResultManager.instance.registerListener(target, resultListener, new SimpleSearchResultListener(this, tripRequest));

        // The condition is inverted relative to typeFilter, yet it gives the same hint: start for
        // false, target for true.
        locationSearchScreen.setTitle(getContext().getString(!directionTarget ?
                de.talnolor.common.R.string.haf_hint_start :
                de.talnolor.common.R.string.haf_hint_target));
        fragment.getScreenNavigator().showViewAt(locationSearchScreen, 7);
    }

    @Override
    public void onClick(View v) {
        // Tracking covers only these three views.
        if (v == startInput || v == targetInput || v == currentPositionButton) {
            trackPressed();
        }
        if (v == startInput) {
            openSearch(false);
        } else if (v == targetInput) {
            openSearch(true);
        } else if (v == currentPositionButton) {
            // Permission decides the start: without it the request has no start location, a
            // snackbar is shown, and navigation still goes ahead.
            TripRequest request = createSearchRequest(locationPermissionChecker.areAllPermissionsGranted());
            if (!locationPermissionChecker.areAllPermissionsGranted()) {
                Snackbar snackbar = CommonUtils.createSnackbar(rootView, de.talnolor.common.R.string.haf_permission_location_snackbar, Snackbar.LENGTH_LONG);
                snackbar.setAction(de.talnolor.common.R.string.haf_permission_location_snackbar_action, new FlyoutCloseListener(this));
                snackbar.show();
            }
            NavigationTarget.NavigationBuilder navigationBuilder = new NavigationTarget.NavigationBuilder();
            navigationBuilder.requestParams = request;
            // Sets the navigation configuration's limit to 200.
            navigationBuilder.configuration.limit = Integer.valueOf(200);
            navigationBuilder.navigate(fragment.getScreenNavigator(), false);
        }
    }

    @Override
    public void onPositionResult(GeoPositioning geoPositioning, PositioningCallback.PositionStatus positionStatus, boolean allowDialog) {

    }
}
