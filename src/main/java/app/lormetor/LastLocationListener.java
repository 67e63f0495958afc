package app.lormetor;

import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.LocationService;

/**
 * passes the last known position to the adapter of a {@link LocationListFlyout}
 */
public final class LastLocationListener implements LocationService.LastLocationCallback {
    public final LocationListFlyout flyout;

    public LastLocationListener(LocationListFlyout flyout) {
        this.flyout = flyout;
    }

    @Override
    public final void set(GeoPositioning it) {
        // A null position clears the adapter's position. The whole list is redrawn in both cases.
        flyout.adapter.position = it != null ? it.getPoint() : null;
        flyout.adapter.notifyDataSetChanged();
    }
}
