/*
 * Shows a list of locations found near a given location and hands the chosen one back through
 * FragmentResultManager. show() packs the query location, locating type and result target into
 * arguments. onAttach unpacks them and creates the adapter, and onResume starts the search once.
 * LocationSearchCallback either returns a single match at once or fills the list, whose clicks
 * return through NearbyItemClickListener. The state field moves from 1 (not started) to 2
 * (searching) to 3 (finished or results restored).
 */
package app.journey;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.binding.BackAction;
import app.binding.ToolbarDialogFragment;
import app.config.AppConfig;
import app.connection.details.UiTask;
import app.format.ErrorMessages;
import app.location.request.LocationListener2;
import app.location.request.LocationQuery;
import app.location.request.LocationRequestService;
import app.location.request.RequestFactory;
import app.suggest.LocationResultTarget;
import app.ui.UiTaskRunnable;
import app.ui2.LocationListAdapter;
import app.ui2.SetLocationsTask;

import de.talnolor.app.ViewNavigator;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.data.Location;
import de.talnolor.data.request.RequestError;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocationVerifyFragment
extends ToolbarDialogFragment {
    public LocationResultTarget searchResult;
    public LocationListAdapter adapter;
    public ListView listView;
    public ViewGroup emptyView;
    public List<Location> resultList;
    public Location location;
    public int locatingType;
    public LocationRequestService requestService;
    /**
     * Starts at 1 so the first onResume searches. 2 blocks a second search while one runs, and 3
     * keeps later resumes from searching again.
     */
    public int state = 1;
    public String poiCategories;
    public static final int DEFAULT_STATE = 0;

    /**
     * Receives the search outcome. onFinish, onLocations and onResult each set state to 3, so a
     * later onResume will not search again.
     */
    public class LocationSearchCallback
    implements LocationListener2 {
        public LocationSearchCallback() {
        }

        @Override
        public void onFinish() {
            LocationVerifyFragment.this.state = 3;
        }

        @Override
        public void onLocations(List<Location> list) {
            LocationVerifyFragment.this.state = 3;
            // A single hit for locating type 0 is returned at once without showing the list. Other
            // types, or several hits, go to the list.
            if (list.size() == 1) {
                LocationVerifyFragment fragment = LocationVerifyFragment.this;
                if (fragment.locatingType == 0) {
                    Location found = list.get(0);
                    Location location = fragment.location;
                    // When the query was a contact, the hit keeps the contact's identity: its
                    // original name becomes the contact's name, its display name becomes the
                    // contact's original name, and its type becomes contact.
                    if (location != null && location.getType() == Location.TYP_CONTACT) {
                        found.setOriginalName(fragment.location.getName());
                        found.setName(fragment.location.getOriginalName());
                        found.setType(Location.TYP_CONTACT);
                    }
                    ((ScreenNavigation) fragment.getViewNavigator()).clearViews();
                    fragment.returnResult(found);
                    return;
                }
            }
            if (list.size() > 0) {
                LocationVerifyFragment.this.showResults(list);
            } else {
                LocationVerifyFragment fragment = LocationVerifyFragment.this;
                String message = fragment.getString(de.talnolor.common.R.string.haf_no_locations_nearby);
                AppUtils.runOnUiThread(new UiTask(fragment, message));
            }
        }

        @Override
        public void onStart2() {
        }

        @Override
        public void onResult(RequestError requestError) {
            // Errors also end the search (state 3), and ErrorMessages turns the RequestError into
            // a message before it is shown on the UI thread.
            LocationVerifyFragment fragment = LocationVerifyFragment.this;
            fragment.state = 3;
            CharSequence message = ErrorMessages.describeLocation(fragment.getContext(), requestError);
            AppUtils.runOnUiThread(new UiTask(fragment, message));
        }
    }

    /**
     * Builds the fragment with its arguments and shows it with state 7. The keys must match those
     * read in onAttach. Poi categories and a result list are not set here, so onAttach uses its
     * defaults for them.
     */
    public static void show(ViewNavigator viewNavigator, Location location, LocationResultTarget locationResultTarget, int n) {
        LocationVerifyFragment locationVerifyFragment = new LocationVerifyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("LocationSearch.LocationResult", locationResultTarget);
        bundle.putString("LocationVerify.Location", location.getLocationAsString());
        bundle.putInt("LocationVerify.LocatingType", n);
        locationVerifyFragment.setArguments(bundle);
        viewNavigator.showViewWithState(locationVerifyFragment, null, 7);
    }

    /**
     * Dispatches nothing when no result target was given. Otherwise the target's payload goes
     * under LocationSearch.ResultId to the target's request key. For a non-null location, its
     * string form also goes under LocationSearch.ResultLocation.
     */
    public final void returnResult(Location location) {
        if (this.searchResult != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("LocationSearch.ResultId", this.searchResult.payload);
            if (location != null) {
                bundle.putString("LocationSearch.ResultLocation", location.getLocationAsString());
            }
            FragmentResultManager.instance.dispatchResult(this.searchResult.requestKey, bundle);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(de.talnolor.android.R.layout.haf_screen_verifylist, viewGroup, false);
        this.emptyView = (ViewGroup) view.findViewById(android.R.id.empty);
        this.listView = (ListView) view.findViewById(de.talnolor.common.R.id.list_locations);
        // The adapter already exists here, because onAttach creates it before the view is built.
        this.listView.setAdapter(this.adapter);
        ViewGroup empty = this.emptyView;
        if (empty != null) {
            this.listView.setEmptyView(empty);
        }
        ListView list = this.listView;
        if (list != null) {
            list.setOnItemClickListener(new NearbyItemClickListener(this));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked under the same monitor that startSearch takes.
        synchronized (this) {
            if (this.state == 1) {
                this.startSearch();
            }
        }
        Webbug.trackScreen(this.requireActivity(), "locationsearch-stationsnearby");
    }

    @Override
    public boolean hasActionBar() {
        return true;
    }

    /**
     * Builds a LocationQuery from the fragment's fields and starts the request with a new
     * LocationSearchCallback as listener. Returns at once if a search is already running (state
     * 2).
     */
    public void startSearch() {
        synchronized (this) {
            if (this.state == 2) {
                return;
            }
            this.state = 2;
            LocationQuery locationQuery = new LocationQuery();
            locationQuery.location = this.location;
            locationQuery.type = this.locatingType;
            String categories = this.poiCategories;
            if (categories != null) {
                // Categories are pipe-separated; for example "a|b" becomes the list [a, b].
                List<String> list = Arrays.asList(categories.split("\\|"));
                locationQuery.setCategories(list);
            }
            // -1 means the setting is absent. A maximum distance is applied only when one is
            // configured and the locating type is 4.
            int distance = AppConfig.instance.settings.getInt("LOCATION_SEARCH_POI_NEARBY_DISTANCE", -1);
            if (this.locatingType == 4 && distance >= 0) {
                locationQuery.maxDistance = distance;
            }
            this.requestService = new LocationRequestService(RequestFactory.create(this.getContext()), locationQuery);
            LocationSearchCallback locationSearchCallback = new LocationSearchCallback();
            this.requestService.setListener(locationSearchCallback);
            this.requestService.searchDeprecated();
            return;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            Serializable serializable = arguments.getSerializable("LocationSearch.LocationResult");
            if (serializable instanceof LocationResultTarget) {
                this.searchResult = (LocationResultTarget) serializable;
            }
            // Missing arguments fall back to locating type 0 and empty categories, and
            // createLocation is given null.
            this.locatingType = arguments.getInt("LocationVerify.LocatingType", 0);
            this.poiCategories = arguments.getString("LocationVerify.PoiCategories", "");
            this.location = Location.createLocation(arguments.getString("LocationVerify.Location", null));
            List<String> stringArrayList = arguments.getStringArrayList("LocationVerify.resultList");
            // A stored result list is restored instead of searching. showResults only stores it,
            // because the adapter does not exist yet, and state 3 keeps onResume from starting a
            // search.
            if (stringArrayList != null) {
                ArrayList<Location> list = new ArrayList<>(stringArrayList.size());
                for (String string : stringArrayList) {
                    list.add(Location.createLocation(string));
                }
                this.showResults(list);
                this.state = 3;
            }
        }
        // The adapter is created after any restore so that it is seeded with resultList, which is
        // still null when nothing was restored.
        LocationListAdapter listAdapter = this.adapter = new LocationListAdapter(this.getContext(), true);
        List<Location> list = this.resultList;
        AppUtils.runOnUiThread(new SetLocationsTask(listAdapter, list));
        this.isReady = true;
        BackAction action = new BackAction(this);
        this.runWhenAttached(new UiTaskRunnable(this, action));
    }

    /**
     * Called from both onAttach and the search callback. The adapter update is posted to the UI
     * thread and is skipped while the adapter is still null; in that case onAttach later seeds the
     * adapter from resultList.
     */
    public final synchronized void showResults(List<Location> list) {
        this.resultList = list;
        LocationListAdapter listAdapter = this.adapter;
        if (listAdapter != null) {
            AppUtils.runOnUiThread(new SetLocationsTask(listAdapter, list));
        }
    }
}
