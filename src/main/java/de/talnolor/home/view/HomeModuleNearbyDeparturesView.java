/*
 * Shows departures for stations near the device's position as swipeable pages, one page per
 * station, with an optional product or favorites filter. The constructor fixes the content frame's
 * height by measuring a sample station head and a sample departure row. Position fixes start a
 * nearby-station search when the device has moved far enough or a request is forced.
 * applyLocations hands results to the shared pager adapter under its lock, and updateStatusText
 * posts the status to the UI thread. bind creates departuresLoader and must run first, because
 * setActive, onDismiss, onPositionResult and applyLocations use it without a null check.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import app.data.StubConstants;

import app.config.AppConfig;
import app.config.AppEnvironment;
import app.config.ScreenEventHandler;
import app.home.HomeScreenPagerAdapter;
import app.home.StationTableAdapter;
import app.home.screen.DismissCallback;
import app.home.screen.NearbyDeparturesLocationCallback;
import app.home.screen.NearbyDeparturesUpdate;
import app.home.screen.ViewLifecycleBinder;
import app.home2.HomeScreenFragment;
import app.home2.LocationDeparturesFragment;
import app.journey2.DateTime;
import app.location.request.LocationQuery;
import app.location.request.LocationRequestService;
import app.location.request.RequestFactory;
import app.locationinfo2.LocationListItem;
import de.talnolor.android.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.ui.view.LocationView;
import de.talnolor.ui.view.ProductAndFavoriteFilterBar;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GeoUtils;
import history3.HistoryItem;
import history3.HistoryManager;
import listener.OnIndexChangedListener;

import java.util.List;
import java.util.Vector;

public class HomeModuleNearbyDeparturesView extends HomeModulePagerView implements PositioningCallback, DismissCallback, ViewLifecycleBinder {
    /**
     * Read once when the class loads; when false, the filter bar is hidden and adds nothing to the
     * frame height.
     */
    public static final boolean SHOW_FILTER = AppConfig.instance.getBoolean("HOME_MODUL_NEARBY_DEPARTURES_SHOW_FILTER", false);
    /**
     * Distance threshold for onPositionResult: a new fix closer than this to the previous one does
     * not start a new search.
     */
    public static final int LOCATION_REFRESH_DEVIATION = AppConfig.instance.settings.getInt("HOME_MODUL_NEARBY_DEPARTURES_LOCATION_REFRESH_DEVIATION", 0);
    /**
     * Compared against whole seconds in onDismiss; the elapsed milliseconds are divided by 1000
     * and truncated first.
     */
    public static final int TIME_REFRESH_DELAY = AppConfig.instance.settings.getInt("HOME_MODUL_NEARBY_DEPARTURES_TIME_REFRESH_DELAY", 0);

    public ProductAndFavoriteFilterBar filterBar;
    public TextView errorText;
    public HomeScreenFragment filterSource;
    /**
     * Shown by updateStatusText when no loaded station matches the product selection; reloaded
     * from resources on each new search.
     */
    public CharSequence emptyMessage = "";
    /**
     * Positioning error text; when non-empty and favorites are not selected, it wins over any
     * list-based status. A found position clears it.
     */
    public CharSequence statusText = "";
    public List<Location> locations;
    public GeoPositioning position;
    public AppEnvironment host;
    /**
     * Both flags are volatile, so a write on one thread is seen by reads on another.
     */
    public volatile boolean autoRefresh = true;
    public volatile boolean needsRefresh = true;
    /**
     * Created in bind and shared with the request callbacks; its location list is replaced only
     * while holding its monitor.
     */
    public HomeScreenPagerAdapter departuresLoader;

    public HomeModuleNearbyDeparturesView(Context context) {
        super(context);

        initViews(R.layout.haf_view_home_module_nearby_departures, de.talnolor.common.R.id.home_module_nearby_departures_pager, de.talnolor.common.R.id.home_module_nearby_departures_page_indicator);

        final FrameLayout contentFrame = findViewById(de.talnolor.common.R.id.home_module_nearby_departures_content);
        errorText = findViewById(de.talnolor.common.R.id.home_module_error_text);

        filterBar = findViewById(de.talnolor.common.R.id.home_module_nearby_departures_filter);
        if (filterBar != null) {
            if (SHOW_FILTER) {
                filterBar.setAvailableProducts(Integer.MAX_VALUE, de.talnolor.common.R.array.haf_prodgroups_nearby_departures);
                filterBar.setSelectionChangedListener(new ProductFilterListener());
            } else {
                filterBar.setVisibility(View.GONE);
            }
        }

        // Frame height is the filter height (when shown), plus a divider, plus one station head,
        // plus listCount rows with listCount - 1 dividers between them. Example: head 48, divider
        // 1, row 40, listCount 3, list divider 2 gives 1 + 48 + 3*40 + 2*2 = 173 px.
        if (contentFrame != null) {
            final ViewGroup.LayoutParams frameLayoutParams = contentFrame.getLayoutParams();
            int heightSize = 0;
            if (filterBar != null && SHOW_FILTER) {
                heightSize = filterBar.getHeight();
            }

            boolean countdownEnabled = LocationDeparturesFragment.countdownEnabled;

            // The inflated page has no parent and is used only to measure its children.
            final LinearLayout pageRow = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.haf_fragment_location_departures_page, null);
            int elementHeight = 0;
            LocationView location = pageRow.findViewById(de.talnolor.common.R.id.location_head);
            if (location != null) {
                // An UNSPECIFIED spec of size 0 lets the view report its natural height.
                location.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                elementHeight = location.getMeasuredHeight();
            }

            // getDimension returns a float, so the sum is truncated to int when added.
            heightSize += (int) (context.getResources().getDimension(de.talnolor.R.dimen.haf_divider_height_normal) + elementHeight);

            ListView listView = pageRow.findViewById(de.talnolor.common.R.id.list_location_products);
            if (listView != null) {
                listView.setVisibility(View.VISIBLE);
                final StationTableAdapter tableAdapter = new StationTableAdapter(context, LocationDeparturesFragment.countdownEnabled);
                // Stub entries fill the sample adapter so that row 0 exists to be measured; with
                // no entries the list adds no height.
                tableAdapter.setStationEntries(StubConstants.messages);
                listView.setAdapter(tableAdapter);
                if (tableAdapter.getCount() > 0) {
                    final View listItem = tableAdapter.getView(0, null, listView);
                    listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    elementHeight = listItem.getMeasuredHeight();
                    int listHeight = LocationDeparturesFragment.listCount * elementHeight;
                    listHeight += (LocationDeparturesFragment.listCount - 1) * listView.getDividerHeight();
                    heightSize += listHeight;
                }
            }

            // The computed value is set as the frame's fixed layout height.
            frameLayoutParams.height = heightSize;
            contentFrame.setLayoutParams(frameLayoutParams);
        }
    }

    /**
     * Shows or hides the fixed-height content frame that holds the departures pages' place.
     */
    public void setPlaceholderVisible(boolean visible) {
        View contentFrame = findViewById(de.talnolor.common.R.id.home_module_nearby_departures_content);
        if (contentFrame != null) {
            contentFrame.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * With needsRefresh set, the loader is refreshed without reusing anything. Otherwise the
     * cached locations are applied again, and a refresh happens only when they are unusable (no
     * position, or a null or empty list). Deactivating only clears autoRefresh.
     */
    @Override
    public void setActive(boolean active) {
        // Auto refresh is on exactly when active is true.
        autoRefresh = active;
        if (autoRefresh) {
            if (needsRefresh || !applyLocations(locations)) {
                departuresLoader.refresh();
            }
            // Set again after each activation, so the next activation reloads unless other code
            // clears it first.
            needsRefresh = true;
        }
    }

    /**
     * With no stored search time, or at least TIME_REFRESH_DELAY seconds since the last one, a
     * dismissal reloads while active. Example: delay 60 and last search 59.9 s ago gives 59 s, so
     * nothing reloads.
     */
    @Override
    public void onDismiss() {
        boolean timeRefreshDeviation = trackingListener == null
                || (new DateTime().getMillis() - trackingListener.getMillis()) / 1000L >= TIME_REFRESH_DELAY;
        if (timeRefreshDeviation && autoRefresh) {
            departuresLoader.refresh();
        }
    }

    @Override
    public void onPositionResult(GeoPositioning geoPositioning, PositionStatus positionStatus, boolean forceRequest) {
        if (positionStatus == PositionStatus.FOUND) {
            statusText = "";

            // With no earlier fix, the move always counts as far enough.
            boolean positionDeviationExceeded = true;
            if (position != null) {
                if (GeoUtils.distance(position.getPoint(), geoPositioning.getPoint()) < LOCATION_REFRESH_DEVIATION) {
                    positionDeviationExceeded = false;
                }
            }
            // The stored fix is replaced even when no search starts, so the next fix is compared
            // with this one, not with the place of the last search.
            position = geoPositioning;

            if (forceRequest || positionDeviationExceeded) {
                // Search time read by onDismiss.
                trackingListener = new DateTime();

                if (autoRefresh) {
                    final NearbyDeparturesUpdate update = new NearbyDeparturesUpdate(this, true, false, false, "");
                    AppUtils.runOnUiThread(update);
                }

                emptyMessage = host.getContext().getResources().getString(de.talnolor.common.R.string.haf_home_module_nearby_departures_no_result_matching_filter);
                // Emptied under the same monitor that applyLocations holds while it installs new
                // locations.
                synchronized (departuresLoader) {
                    departuresLoader.locations = new Vector<>();
                }

                final LocationQuery locationQuery = new LocationQuery();
                // The query is centred on the fix: longitude becomes X, latitude becomes Y, and
                // the type marks it as the current position.
                if (position != null) {
                    final int lat = position.getLatitude();
                    final int lon = position.getLongitude();

                    Location location = new Location("current");
                    location.setX(lon);
                    location.setY(lat);
                    location.setType(Location.TYP_CURRENT_POS);
                    location.setWasCurrentPosition(true);
                    locationQuery.location = location;
                }
                locationQuery.type = 2;
                // Asks for at most two stations.
                locationQuery.maxResults = 2;
                final LocationRequestService service = new LocationRequestService(RequestFactory.create(getContext()), locationQuery);
                // The result is handed to NearbyDeparturesLocationCallback with this view.
                service.setListener(new NearbyDeparturesLocationCallback(this));
                service.searchDeprecated();
            }

        } else {
            // Clearing the fix makes the next found position start a search and makes
            // applyLocations return false until then.
            position = null;

            // The status with ordinal 1 selects the hint string; every other non-FOUND status
            // selects the not-found string.
            int resId = positionStatus.ordinal() != 1 ? de.talnolor.common.R.string.haf_gps_not_found
                    : de.talnolor.common.R.string.haf_gps_off_hint;
            statusText = getContext().getString(resId);
            if (autoRefresh) {
                updateStatusText();
            }
        }
    }

    /**
     * The third constructor argument encodes the filter: 0 without a filter bar, -1 when favorites
     * are checked, otherwise the selected product value.
     */
    @Override
    public void bind(FragmentManager manager, LifecycleOwner owner) {
        departuresLoader = new HomeScreenPagerAdapter(host, filterSource, filterBar == null ? 0 : filterBar.favoritesChecked ? -1 : filterBar.selectedProducts, new ScreenEventHandler(this));
        setPagerAdapter(departuresLoader);
        // With favorites checked, pages are applied at once without waiting for a position.
        if (this.filterBar != null && this.filterBar.favoritesChecked) {
            departuresLoader.applyPagesOnUiThread();
        }
    }

    @Override
    public void onModuleShown() {
        pager.setAdapter(null);
    }

    /**
     * Returns false and leaves the loader untouched when there is no position or the list is null
     * or empty; setActive then refreshes the loader. On success, the pages are rebuilt and shown,
     * and then the status is recomputed.
     */
    public final boolean applyLocations(List<Location> locations) {
        boolean dataValid = position != null && locations != null && locations.size() > 0;

        if (dataValid) {
            HomeScreenPagerAdapter loader = departuresLoader;
            GeoPositioning currentPosition = position;
            // hand the new locations to the pager and point the location heads at the current position
            synchronized (loader) {
                loader.locations = locations;
                loader.geoPositioning = currentPosition;
                loader.rebuildLocationPages();
                loader.applyPagesOnUiThread();
                // Only pages that have both a view model and a station view get the current point
                // for distance display.
                for (LocationDeparturesFragment page : loader.locationPages) {
                    GeoPoint point = currentPosition != null ? currentPosition.getPoint() : null;
                    LocationListItem viewModel = page.locationViewModel;
                    if (viewModel != null) {
                        LocationView locationView = page.locationView;
                        if (locationView != null) {
                            viewModel.geoPoint = point;
                            locationView.setViewModel(viewModel);
                        }
                    }
                }
            }
            updateStatusText();
        }

        return dataValid;
    }

    /**
     * Does nothing before bind. A negative selectedPage means favorites, 0 means every station and
     * a positive value is a product bitmask. Example: selectedPage 4 and a station mask of 6 give
     * 6 & 4 = 4, a match. For favorites, only the first station history item is checked.
     */
    public final void updateStatusText() {
        if (departuresLoader != null) {
            CharSequence status = "";
            if (!TextUtils.isEmpty(statusText) && departuresLoader.selectedPage >= 0) {
                status = statusText;
            } else {
                boolean haveValidLocation = false;
                // a negative selection shows the favorites
                if (departuresLoader.selectedPage >= 0) {
                    for (Location location : departuresLoader.locations) {
                        if (departuresLoader.selectedPage == 0 ||
                                (departuresLoader.selectedPage > 0 && (location.getProductMask() & departuresLoader.selectedPage) != 0)) {
                            haveValidLocation = true;
                            break;
                        }
                    }
                } else {
                    List<HistoryItem<Location>> favorites = HistoryManager.getStationLocations().getItems();
                    haveValidLocation = favorites.size() > 0 && favorites.get(0).isFavorite();
                }

                if (!haveValidLocation) {
                    if (departuresLoader.selectedPage >= 0) {
                        status = emptyMessage;
                    } else {
                        status = getContext().getString(de.talnolor.common.R.string.haf_home_module_nearby_departures_no_favorites);
                    }
                }
            }

            // The emptiness flag goes to the UI update together with the text.
            final boolean statusEmpty = TextUtils.isEmpty(status);
            final NearbyDeparturesUpdate update = new NearbyDeparturesUpdate(this, false, true, statusEmpty, status);
            AppUtils.runOnUiThread(update);
        }
    }

    /**
     * Passes the filter index to the loader as selectedPage, re-applies the pages, then updates
     * the status; the status update skips itself before bind.
     */
    public class ProductFilterListener implements OnIndexChangedListener {
        @Override
        public void onIndexChanged(int index) {
            trackPressed();
            if (departuresLoader != null) {
                departuresLoader.selectedPage = index;
                departuresLoader.applyPagesOnUiThread();
            }

            updateStatusText();
        }
    }
}
