/*
 * Shows one location's upcoming departures as a page on the home screen. On the first onCreateView
 * it inflates the page and fills a header with the location and its distance from the last known
 * device position. It also binds the departure adapter to the list, shows the loading and empty
 * views, and starts a departure search whose SearchCallback passes results into the adapter.
 * Results go through applyFilter, and each visible state change is posted to the UI thread through
 * showMessage and DepartureListUpdater. Clicking the page or any departure row runs the callback's
 * refresh and starts a station table search that opens a location screen on success.
 */
package app.home2;

import app.config.AppConfig;
import app.config.AppEnvironment;
import app.config.ScreenEventHandler;
import app.format.ErrorMessages;
import app.format.FragmentRegistry;
import app.format.ToastUtils;
import history3.HistoryManager;
import app.journey2.DateTime;
import app.journey2.SectionList;
import app.request.RequestParams;
import app.request.SearchRequest;
import app.search.LocationItem;
import app.search.SearchListener;
import app.search.SearchService;
import app.search.SearchServiceFactory;
import app.search.StationTableInputCheck;
import app.home.StationTableAdapter;
import app.homescreen.ModuleItem;
import app.locationinfo2.FavoriteLocationItem;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import de.talnolor.app.ViewNavigator;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.ValidationResult;
import de.talnolor.location.LocationScreen;
import de.talnolor.location.LocationScreenFactory;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.ui.view.LocationView;
import de.talnolor.utils.AppUtils;

public class LocationDeparturesFragment extends Fragment {

    /**
     * Both values are read once, when the class is loaded, from the app config: the countdown
     * defaults to false and the list count to 2.
     */
    public static final boolean countdownEnabled = AppConfig.instance.getBoolean("HOME_MODUL_NEARBY_DEPARTURES_COUNTDOWN_DEPARTURES", false);
    public static final int listCount = AppConfig.instance.settings.getInt("HOME_MODUL_NEARBY_DEPARTURES_LIST_COUNT", 2);
    public final AppEnvironment screen;
    public final ModuleItem.ModuleMarker callback;
    /**
     * Shared by the list, the search callback and applyFilter; applyFilter locks on it while
     * changing the filter and reading the visible positions.
     */
    public final StationTableAdapter productAdapter;
    public final Location location;
    public ViewGroup rootView;
    public ListView productList;
    public TextView errorText;
    public LocationView locationView;
    public FavoriteLocationItem locationViewModel;
    public FrameLayout emptyContainer;
    public View loadingView;

    public LocationDeparturesFragment(AppEnvironment screen, Location location, ModuleItem.ModuleMarker callback) {
        this.screen = screen;
        this.location = location;
        this.callback = callback;
        this.productAdapter = new StationTableAdapter(screen.getContext(), countdownEnabled);
        this.productAdapter.maxCount = listCount;
        synchronized (FragmentRegistry.getInstance()) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The page is built once; later calls return the same view and do not start another
        // search.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_fragment_location_departures_page, container, false);
            rootView.setOnClickListener(new PageClickListener());

            locationView = rootView.findViewById(R.id.location_head);
            if (locationView != null) {
                locationViewModel = new FavoriteLocationItem(requireContext(), location);
                locationViewModel.favoriteListener = callback;
                locationView.setViewModel(locationViewModel);

                LocationService locationService = LocationServiceFactory.getLocationService(requireContext());
                // The position may arrive after the view has been built. A null position clears
                // geoPoint, and the header is refreshed only while the view still exists.
                locationService.getLastLocation(new LocationService.LastLocationCallback() {
                    @Override
                    public void set(GeoPositioning geoPositioning) {
                        locationViewModel.geoPoint = geoPositioning == null ? null : geoPositioning.getPoint();
                        if (locationView != null) {
                            locationView.updateFavoriteAndDistance();
                        }
                    }
                });
            }

            productList = rootView.findViewById(R.id.list_location_products);
            if (productList != null) {
                productList.setAdapter(productAdapter);
                productList.setOnItemClickListener(new ItemClickListener());
            }

            emptyContainer = rootView.findViewById(R.id.layout_no_list);
            // The empty container and the loading view start out visible; DepartureListUpdater
            // hides the loading view when the first result or message is reported.
            if (emptyContainer != null) {
                emptyContainer.setVisibility(View.VISIBLE);
            }

            loadingView = rootView.findViewById(de.talnolor.android.R.id.list_empty_loading);
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }

            errorText = rootView.findViewById(R.id.text_stationtable_error);

            // The automatic search runs once, for this location at the current time, and reports
            // to SearchCallback.
            LocationItem locationItem = new LocationItem(location, new DateTime(), true);
            SearchService searchService = SearchServiceFactory.createService(screen.getContext(), locationItem);
            searchService.addListener(new SearchCallback());
            searchService.refresh();
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Posts the change to the UI thread, so search callbacks from any thread can call it. With
     * showResults true the list is shown; with false the empty state is shown with message as its
     * text.
     */
    public static void showMessage(LocationDeparturesFragment instance, boolean showResults, CharSequence message) {
        AppUtils.runOnUiThread(new DepartureListUpdater(instance, showResults, message));
    }

    /**
     * Starts a search for the location of this departure list.
     * <p>This is used when the user clicks on the departure list</p>
     *
     * @param instance instance for showing on navigation.
     * @param doAddToLocationHistory True, if the location should be added to the history, false otherwise.
     */
    public static void startSearch(LocationDeparturesFragment instance, boolean doAddToLocationHistory) {
        // Indoor locations are never added to the history, even when doAddToLocationHistory is
        // true.
        if (doAddToLocationHistory && instance.location.getType() != Location.TYP_INDOOR) {
            HistoryManager.addLocation(instance.location);
        }
        LocationItem locationItem = new LocationItem(instance.location, new DateTime(), true);
        // The input check runs on a new background thread, and its outcome is reported through
        // ResultHandler with this fragment's navigator.
        StationTableInputCheck inputCheck = new StationTableInputCheck(instance.getActivity(), instance,
                instance.screen.getScreenNavigator(), instance.screen.getPermissionHost(), locationItem,
                new ResultHandler(instance.requireContext(), instance.screen.getScreenNavigator()), null);
        (new Thread(inputCheck)).start();
    }

    /**
     * Applies the given filter to the current search results.
     *
     * @param filter Filter to apply.
     */
    public synchronized void applyFilter(final int filter) {
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StationTableAdapter adapter = productAdapter;
                boolean resultsMatchingFilter;
                synchronized (adapter) {
                    adapter.productClassFilter = filter;
                    adapter.filterEntries();
                    resultsMatchingFilter = adapter.visiblePositions.size() > 0;
                }
                if (resultsMatchingFilter) {
                    showMessage(LocationDeparturesFragment.this, true, "");
                } else {
                    showMessage(LocationDeparturesFragment.this, false, screen.getContext().getResources().getString(
                            R.string.haf_hint_stationlist_no_result_matching_filter));
                }
            }
        });
    }

    /**
     * Receives the outcome of the station table input check started by startSearch.
     */
    public static class ResultHandler implements SearchRequest.Callback {
        public final Context context;
        public final ViewNavigator navigator;

        public ResultHandler(Context context, ViewNavigator navigator) {
            this.context = context;
            this.navigator = navigator;
        }

        @Override
        public void onSearchSuccess(RequestParams requestParams) {
            // The cast holds for searches from startSearch, which always passes a LocationItem.
            LocationScreen screen = LocationScreenFactory.createForRequest(
                    context, null, (LocationItem) requestParams);
            navigator.showViewAt(screen, 7);
        }

        @Override
        public void notify(RequestParams requestParams, ValidationResult requestState, Location location) {
            Context context = this.context;
            String errorMessage = ErrorMessages.getValidationMessage(context, requestState, null);
            // A cancelled request stays silent; any other state shows a short toast, but only when
            // a message text exists for it.
            if (requestState != ValidationResult.CANCELED) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.showToast(context, errorMessage, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * The row position and id are ignored; every row starts the same location search as a click on
     * the page.
     */
    public class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            if (callback != null) {
                ((ScreenEventHandler) callback).refresh();
            }
            startSearch(LocationDeparturesFragment.this, true);
        }
    }

    public class PageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (callback != null) {
                ((ScreenEventHandler) callback).refresh();
            }
            startSearch(LocationDeparturesFragment.this, true);
        }
    }

    public class SearchCallback implements SearchListener {

        @Override
        public void onStart2() {
            showMessage(LocationDeparturesFragment.this, false, screen.getContext().getString(R.string.haf_search_cancelled));
        }

        @Override
        public void onResult(RequestError requestError) {
            // A failed search shows the error text built from the request error in place of the
            // list.
            showMessage(LocationDeparturesFragment.this, false, ErrorMessages.describeLocation(screen.getContext(), requestError));
        }

        @Override
        public void onResult(SectionList resultSection) {
            // New entries replace the adapter contents, and the current filter is applied again;
            // that filter decides whether the list or the no-match hint appears.
            productAdapter.setStationEntries(resultSection);
            applyFilter(productAdapter.productClassFilter);
        }

        @Override
        public void onMoreResults(SectionList sectionList) {
        }

        @Override
        public void onFinish() {
        }
    }
}
