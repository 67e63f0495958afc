/*
 * Picks the source of the first fix: a recent last known location is posted as found, while a
 * missing or stale one starts a fresh request.
 */
package emergencycontact;

import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.PositioningResult;

import app.journey2.DateTime;

public class LastLocationHandler implements LocationService.LastLocationCallback {
    public final GetHelpViewModel viewModel;

    public LastLocationHandler(GetHelpViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void set(GeoPositioning location) {
        if (location == null) {
            viewModel.requestLocation();
        } else {
            long timestamp = location.getTimestamp().getMillis();
            // A last known fix older than the allowed age is replaced by a fresh request
            if (new DateTime().getMillis() - timestamp > GetHelpViewModel.MAX_LOCATION_AGE_MS) {
                viewModel.requestLocation();
            } else {
                // Example: a fix 90000 ms old is within 120000 ms, so it is posted directly with
                // status 2 and no request is started.
                viewModel.positioningState.postValue(new PositioningResult(location, 2, null));
            }
        }
    }
}
