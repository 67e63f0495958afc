/*
 * Receives the last known position for a location header, stores its point on the stop view model
 * and then asks the location view to refresh its favorite and distance display. A null position is
 * ignored, so the view keeps what it showed.
 */
package app.garteno;

import app.locationinfo2.StopLocationItem;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.LocationService;
import de.talnolor.ui.view.LocationView;

public final class LocationTariffCallback implements LocationService.LastLocationCallback {
    public final StopLocationItem viewModel;
    public final LocationView view;

    public LocationTariffCallback(StopLocationItem viewModel, LocationView view) {
        this.viewModel = viewModel;
        this.view = view;
    }

    @Override // de.talnolor.positioning.LocationService.LastLocationCallback
    public final void set(GeoPositioning geoPositioning) {
        if (geoPositioning != null) {
            viewModel.geoPoint = geoPositioning.getPoint();
            view.updateFavoriteAndDistance();
        }
    }
}
