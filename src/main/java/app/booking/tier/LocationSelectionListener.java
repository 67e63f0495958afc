/*
 * Handles the result of a location lookup started from the Tier booking details screen. When a
 * location is found, it opens the service-area screen through the fragment's navigator. In every
 * case it then clears the fragment's busy flag.
 */
package app.booking.tier;

import app.binding.ToolbarDialogFragment;

import de.talnolor.app.ViewNavigator;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.data.Location;

import app.location.input.LocationCallback;

public final class LocationSelectionListener implements LocationCallback {

    public final TierBookingDetailsFragment fragment;

    public LocationSelectionListener(TierBookingDetailsFragment tierBookingDetailsFragment) {
        this.fragment = tierBookingDetailsFragment;
    }

    @Override
    public final void setLocation(Location location, int i) {
        if (location != null) {
            ToolbarDialogFragment tierFragment = this.fragment;
            int flag = TierBookingDetailsFragment.DEFAULT_FLAG;
            ViewNavigator viewNavigation = tierFragment.getViewNavigator();
            TierServiceAreaFragment tierServiceAreaFragment = new TierServiceAreaFragment();
            ((ScreenNavigation) viewNavigation).showViewAt(tierServiceAreaFragment, 7);
        }
        // This runs for a null location too, so a lookup that finds nothing still ends the busy
        // state that the end-ride click set.
        this.fragment.getBookingDetailsViewModel().isBusy.setValue(Boolean.FALSE);
    }
}
