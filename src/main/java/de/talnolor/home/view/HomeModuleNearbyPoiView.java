/*
 * Pages nearby points of interest around the device's position. The constructor sets the content
 * frame's height to a configured number of measured location rows. Each found position goes to the
 * adapter while active; a new search starts when the device moved far enough or a request is
 * forced, and showState switches between progress, results and error. LocationClickListener opens
 * a tapped location on a map, picking one of three routes by device type and configuration.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import app.config.AppConfig;
import app.config.MapController;
import app.format.ViewUtils;
import app.home.LocationHistoryItem;
import app.home.NearbyLocationsAdapter;
import app.home.screen.NearbyPoiLocationCallback;
import app.journey2.DateTime;
import app.location.request.LocationQuery;
import app.location.request.LocationRequestService;
import app.location.request.RequestFactory;
import app.search2.ExtendedConfiguration;
import app.search2.NavigationTarget;
import app.widget.TaggedRunnable;
import de.talnolor.android.R;
import de.talnolor.app.ViewNavigator;
import de.talnolor.app.menu.NavigationActionProvider;
import de.talnolor.app.menu.navigationactions.MobilityMap;
import de.talnolor.data.Location;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.ui.view.LocationView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GeoUtils;

import java.util.List;

public class HomeModuleNearbyPoiView extends HomeModulePagerView implements PositioningCallback {
    /**
     * Default of 100, in the units GeoUtils.distance returns.
     */
    public static final int DEFAULT_REFRESH_DEVIATION =
            AppConfig.instance.settings.getInt("HOME_MODUL_POIS_NEARBY_LOCATION_REFRESH_DEVIATION", 100);
    public List<Location> locations;
    public GeoPositioning position;
    /**
     * Controls adapter position updates, the loading indicator and the redraw on activation;
     * searches run whatever its value.
     */
    public boolean autoUpdate = true;
    /**
     * mapHost is used by LocationClickListener on tablets; navigator and mapProvider are used on
     * other devices, so these must be set before a tap.
     */
    public View.OnClickListener clickListener;
    public FragmentActivity mapProvider;
    public MapController mapHost;
    public NearbyLocationsAdapter poiAdapter;
    public ViewNavigator navigator;

    public HomeModuleNearbyPoiView(Context context) {
        super(context);

        initViews(R.layout.haf_view_home_module_nearby_poi, de.talnolor.common.R.id.home_module_nearbypoi_result_pager,
                de.talnolor.common.R.id.home_module_nearbypoi_result_indicator);
        poiAdapter = new NearbyLocationsAdapter();
        setPagerAdapter(poiAdapter);
        setPagerVisible(true);
        // Found without a null check, so the layout must contain this view.
        View contentFrame = findViewById(de.talnolor.common.R.id.home_module_takeme_result_content);
        final ViewGroup.LayoutParams frameLayoutParams = contentFrame.getLayoutParams();
        LocationView tmp = new LocationView(getContext());
        // A filled sample view model is measured so the height is that of a populated row.
        Location tmpLocation = new Location("a location with a very long name that doesn't fit in only a single line i hope", 12000000, 50000000);
        tmpLocation.setDescription("a location with a very long name that doesn't fit in only a single line i hope");
        tmp.setViewModel(new LocationHistoryItem(getContext(), tmpLocation));
        tmp.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tmp.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int elementHeight = tmp.getMeasuredHeight();
        int viewAmount = AppConfig.instance.settings.getInt("HOME_MODULE_POIS_NEARBY_PAGE_SIZE", 3);
        // Example: a 72 px row with the default page size of 3 gives a 216 px frame.
        int listHeight = elementHeight * viewAmount;
        frameLayoutParams.height = listHeight;
        contentFrame.setLayoutParams(frameLayoutParams);
    }

    @Override
    public void setActive(boolean active) {
        autoUpdate = active;
        // A TaggedRunnable for this view is posted to the UI thread only when there is both a fix
        // and a result list.
        if (autoUpdate && position != null && locations != null) {
            AppUtils.runOnUiThread(new TaggedRunnable(this));
        }
    }

    @Override
    public void onPositionResult(GeoPositioning geoPositioning, PositionStatus positionStatus, boolean forceRequest) {
        if (positionStatus == PositionStatus.FOUND) {
            if (autoUpdate) {
                // The adapter gets every fix while active, including ones too close to start a
                // search.
                poiAdapter.setLocation(geoPositioning.getPoint());
            }
            boolean positionDeviationExceeded = true;
            // Example: previous fix 80 away with threshold 100 means no search; the first fix
            // always searches.
            if (position != null && GeoUtils.distance(position.getPoint(), geoPositioning.getPoint()) < DEFAULT_REFRESH_DEVIATION) {
                positionDeviationExceeded = false;
            }
            position = geoPositioning;

            if (forceRequest || positionDeviationExceeded) {
                trackingListener = new DateTime();
                final LocationQuery locationQuery = new LocationQuery();
                if (position != null) {
                    final int lat = position.getLatitude();
                    final int lon = position.getLongitude();

                    Location location = new Location("current");
                    location.setX(lon);
                    location.setY(lat);
                    location.setType(Location.TYP_CURRENT_POS);
                    location.setWasCurrentPosition(true);
                    locationQuery.location = location;
                    // A configured value of -1 leaves the query's own default for result count and
                    // for distance.
                    int maxAmount = AppConfig.instance.settings.getInt("HOME_MODULE_POIS_NEARBY_MAX_AMOUNT", -1);
                    if (maxAmount != -1) {
                        locationQuery.maxResults = maxAmount;
                    }
                    int maxDistance = AppConfig.instance.settings.getInt("HOME_MODULE_POIS_NEARBY_MAX_DISTANCE", -1);
                    if (maxDistance != -1) {
                        locationQuery.maxDistance = maxDistance;
                    }
                    // The query type is set only when a position exists.
                    locationQuery.type = 4;
                }
                final LocationRequestService service = new LocationRequestService(RequestFactory.create(getContext()), locationQuery);
                service.setListener(new NearbyPoiLocationCallback(this));
                service.searchDeprecated();
                // The search runs even while inactive, but the loading state is shown only while
                // active.
                if(autoUpdate) {
                    showState(true, false);
                }
            }
        } else {
            // Clearing the fix makes the next found position search again; the error is shown even
            // while inactive.
            position = null;
            showState(false, true);
        }
    }

    /**
     * loading true shows only the progress view; loading false with error true shows only the
     * error text; both false shows only the pager.
     */
    public final void showState(boolean loading, boolean error) {
        ViewUtils.setVisible(findViewById(de.talnolor.common.R.id.home_module_progress), loading);
        ViewUtils.setVisible(findViewById(de.talnolor.common.R.id.home_module_nearbypoi_result_pager), !loading && !error);
        ViewUtils.setVisible(findViewById(de.talnolor.common.R.id.home_module_error_text), !loading && error);
    }

    public class LocationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view instanceof LocationView) {
                // The tapped view carries its Location in its tag.
                Location loc = (Location) view.getTag();

                trackPressed();
                // On tablets the location is selected on the hosted map. Otherwise MAP_PLANNER
                // opens navigation, and failing that a mobility map screen opens only when that
                // action is registered and the location is not null.
                if (AppUtils.isTablet) {
                    MapViewModel vm = mapHost.getViewModel();
                    vm.updateQuickSelectionLayers();
                    vm.selectLocationWithFlags(loc, true);
                } else if (AppConfig.instance.getBoolean("MAP_PLANNER", false)) {
                    ExtendedConfiguration configuration = new ExtendedConfiguration();
                    configuration.location = loc;
                    new NavigationTarget.NavigationBuilder(configuration).navigate(navigator, false);
                } else {
                    if (NavigationActionProvider.getAction("mobilitymap") != null) {
                        MapScreen fragment = MapScreen.newInstance("mobilitymap");
                        if(loc != null) {
                            navigator.showViewWithState(fragment, MobilityMap.INSTANCE, 12);
                            MapViewModel vm = MapViewModel.forScreen(mapProvider, fragment);
                            vm.updateQuickSelectionLayers();
                            vm.selectLocationWithFlags(loc, true);
                        }
                    }
                }
            }
        }
    }
}
