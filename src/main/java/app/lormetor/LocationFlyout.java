/*
 * A map flyout for one location: a header showing the location and a footer with up to three
 * action buttons (station board, as destination, as start). The constructor inflates the header
 * and footer and sets the location. refreshView rebuilds the location view model, requests the
 * device position at a throttled rate, and decides which buttons to show from the constructor's
 * bit flags, MainConfig switches and the location itself. When no button ends up visible the
 * footer is hidden. close clears the flyout shown by the map view model.
 */
package app.lormetor;

import de.talnolor.data.TalnolorDataTypes;
import android.view.LayoutInflater;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import app.format.ThrottledLocationProvider;
import app.format.ViewUtils;
import app.locationinfo2.LormeTorItem;
import app.stationtable2.LocationCallback;
import de.talnolor.android.map.R;
import de.talnolor.app.MainConfig;
import de.talnolor.app.ViewNavigator;
import de.talnolor.data.TalnolorDataTypes.FlyoutType;
import de.talnolor.data.Location;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.pojo.HaitiLayer;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.flyout.FlyoutButtonListener;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.LocationRequestFactory;
import de.talnolor.ui.view.LocationView;

public class LocationFlyout extends LocationFlyoutProvider {

    public View headerView;
    public View footerView;
    public LormeTorItem model;
    public LocationView locationView;

    /**
     * One listener shared by all footer buttons; it is attached to a button only while that button
     * is enabled.
     */
    public final FlyoutButtonListener onClickListener;
    /** The map view model this flyout works on, open to the tasks that run for it. */
    public final MapViewModel mapViewModel = getMapViewModel();
    /** The service area layer found for the shown provider; null when there is none. */
    public HaitiLayer haitiLayer;
    /**
     * Bit set of SHOW_AS_START (1), SHOW_AS_DESTINATION (2) and SHOW_STBOARD (4); for example 5
     * allows start and station board but not destination.
     */
    public final int flags;
    private static final int SHOW_AS_START = 1;
    private static final int SHOW_AS_DESTINATION = 2;
    private static final int SHOW_STBOARD = 4;

    public LocationFlyout(ComponentActivity context, ViewNavigator navigator, Location location, MapScreen mapScreen,
                          MapViewModel mapViewModel, MapComponent mapComponent, int flags) {
        super(context, location, mapViewModel);
        onClickListener = new FlyoutButtonListener(context, navigator, mapScreen, mapComponent, mapViewModel, null, location);
        this.flags = flags;

        headerView = LayoutInflater.from(this.context).inflate(R.layout.haf_simple_location_flyout_header, null, false);
        // The loading progress view inside the header is what gets passed as the flyout view.
        setFlyoutView(headerView.findViewById(R.id.progress_location_loading));

        footerView = View.inflate(this.context, R.layout.haf_flyout_mobilitymap_location_footer, null);

        // Must be looked up before setLocation below, which uses it.
        locationView = headerView.findViewById(R.id.view_map_flyout_simple_header);
        setLocation(location);
    }

    @Override
    public TalnolorDataTypes.FlyoutType getType() {
        return TalnolorDataTypes.FlyoutType.LOCATION;
    }

    @Override
    public View getHeaderView() {
        return headerView;
    }

    @Override
    public View getFooterView() {
        return footerView;
    }

    @Override
    public Fragment getFragment() {
        return null;
    }

    @Override
    public boolean isExpandable() {
        return false;
    }

    @Override
    public View getPeekView() {
        return null;
    }

    @Override
    public void refreshView() {

        // A fresh model is built on each refresh from the current location.
        model = new LormeTorItem(context, getLocation());
        locationView.setViewModel(model);
        {
            LocationService locationService = LocationServiceFactory.getLocationService(context);
            LocationCallback locationCallback = new LocationCallback(this);
            // request a fresh location at most every 90 seconds
            long currentTimeMillis = System.currentTimeMillis();
            // lastRequestTime is static and shared with LocationListFlyout, so both flyouts draw
            // from one 90-second budget. If the last request was at 1,000,000 ms, the next is sent
            // only after 1,090,000 ms. The last known location is still read on every call.
            if (ThrottledLocationProvider.lastRequestTime + 90000L < currentTimeMillis) {
                locationService.requestLocation(LocationRequestFactory.create());
                ThrottledLocationProvider.lastRequestTime = currentTimeMillis;
            }
            locationService.getLastLocation(locationCallback);
        }

        // Start and destination buttons need trip search to be allowed and the location to be
        // selectable on the map.
        boolean authorized = !MainConfig.instance.isPreventTripSearchCall();

        boolean showAsStart = hasFlag(flags, SHOW_AS_START) && authorized && getLocation().isMapSelectable();
        boolean showAsDestination = hasFlag(flags, SHOW_AS_DESTINATION) && authorized && getLocation().isMapSelectable();

        authorized = !MainConfig.instance.isPreventStationTableCall();
        // The station board button also needs the station table call to be allowed, and either a
        // station-type location or multi-station tables enabled.
        boolean showStboard = hasFlag(flags, SHOW_STBOARD) && authorized && (getLocation().getType() == Location.TYP_STATION || MainConfig.instance.isMultiStationTableEnabled()) && getLocation().isMapSelectable();

        // The |= operator does not short-circuit, so all three buttons are updated; visible is
        // true if any one of them is shown.
        boolean visible = setButtonEnabled(R.id.button_map_flyout_mobilitymap_stboard, showStboard);
        visible |= setButtonEnabled(R.id.button_map_flyout_mobilitymap_as_destination, showAsDestination);
        visible |= setButtonEnabled(R.id.button_map_flyout_mobilitymap_as_start, showAsStart);

        // These two buttons are always hidden here and never count towards the footer's
        // visibility.
        ViewUtils.setVisible(footerView.findViewById(R.id.button_map_flyout_mobilitymap_reachability), false);
        ViewUtils.setVisible(footerView.findViewById(R.id.button_map_flyout_mobilitymap_livemap_filter), false);

        // hide the entire footer when no button is visible
        footerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Closes the flyout: the map shows no flyout any more.
     */
    public final void close() {
        getMapViewModel().showFlyout(null);
    }

    /**
     * True only when every bit of flag is set in flags.
     */
    public final boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }

    /**
     * only when the button should be enabled (and it exists in current footer) is the click listener set
     */
    public final boolean setButtonEnabled(int buttonRes, boolean enabled) {
        // A button missing from the current footer layout counts as not visible.
        View button = footerView.findViewById(buttonRes);
        if (button == null) {
            return false;
        }
        if (enabled) {
            // A disabled button keeps whatever listener it had before, but it is hidden on the
            // next line.
            button.setOnClickListener(onClickListener);
        }
        ViewUtils.setVisible(button, enabled);
        // Returns the button's actual visibility after the change, not the requested enabled
        // value.
        return button.getVisibility() == View.VISIBLE;
    }

    @Override
    public String getTypeName() {
        return getLocation().getTypeAsNameString();
    }
}
