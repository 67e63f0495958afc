/*
 * Click handler for the service-area OK button. It asks for the device's last known location; when
 * the location arrives, it starts the END_USAGE operation with that position on the tier details
 * view model, then returns to the root screen.
 */
package app.booking.tier;

import android.view.View;

import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.booking.service.GeoLocation;
import de.talnolor.booking.viewmodel.TierBookingDetailsViewModel;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;

public final class EndUsageClickListener implements View.OnClickListener {
    public final TierServiceAreaFragment fragment;

    public EndUsageClickListener(TierServiceAreaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        LocationService locationService = LocationServiceFactory.getLocationService(fragment.requireContext());
        LocationService.LastLocationCallback lastLocationCallback = new LocationService.LastLocationCallback() {

            @Override
            public void set(GeoPositioning value) {
                // Without a location no operation is started, but the navigation to the root still
                // runs.
                if (value != null) {
                    // Reading the lazy value builds the activity-scoped details view model on
                    // first use.
                    TierBookingDetailsViewModel detailsViewModel = (TierBookingDetailsViewModel)fragment.detailsViewModel.getValue();
                    GeoLocation location = new GeoLocation(Double.valueOf(value.getLatitudeDouble()),
                            Double.valueOf(value.getLongitudeDouble()));
                    detailsViewModel.startTierOperation("END_USAGE", location);
                }

                ((ScreenNavigation)fragment.getViewNavigator()).navigateToRoot();
            }
        };
        locationService.getLastLocation(lastLocationCallback);
    }

}
