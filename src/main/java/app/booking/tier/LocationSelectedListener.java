/*
 * Receives a chosen location and, only when it is not null, edits the fragment's connection
 * request parameters through a LocationSelectionAction that sets the start location; the int
 * argument is unused.
 */
package app.booking.tier;

import app.location.input.LocationCallback;

import de.talnolor.data.Location;

public final class LocationSelectedListener implements LocationCallback {

    public final TaxiBookingFragment fragment;

    public LocationSelectedListener(TaxiBookingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void setLocation(Location location, int i) {
        if (location != null) {
            TaxiBookingFragment fragment = this.fragment;
            fragment.getViewModel().getConReqParams().modify(new LocationSelectionAction(location, this));
        }
    }

}
