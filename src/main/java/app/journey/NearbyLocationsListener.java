/*
 * Feeds nearby-location search results into the owning screen. The found locations replace the
 * adapter's list, use the screen's current point as their origin, and are filtered by product
 * before the list is redrawn. Errors are passed to the screen's error display, and both start and
 * finish clear the loading state.
 */
package app.journey;

import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.data.request.RequestError;
import app.location.request.LocationListener2;
import app.ui2.NearbyLocationAdapter;
import app.format.ErrorMessages;

import java.util.List;
import java.util.Vector;

/**
 * Receives a list of stations near to the provided location
 * and sets them in the list adapter, updates progress information in the
 * local progress display.
 */
public class NearbyLocationsListener implements LocationListener2 {

	public final NearbyLocationsScreen owner;

	public NearbyLocationsListener(NearbyLocationsScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onLocations(List<Location> locations) {
		NearbyLocationAdapter adapter = owner.locationsAdapter;
		GeoPoint point = owner.location.getPoint();
		// The results are copied into a new Vector, so later changes to the caller's list do not
		// reach the adapter.
		adapter.locations = new Vector<>(locations);
		adapter.origin = point;
		adapter.filterByProducts();
		owner.locationsAdapter.notifyDataSetChanged();
		// The empty-view text is set only after a result arrives, so an empty result shows the
		// no-locations message.
		owner.emptyView.setText(owner.requireContext().getString(R.string.haf_no_locations_nearby));
	}

	@Override
	public void onResult(RequestError message) {
		NearbyLocationsScreen.showError(owner, ErrorMessages.describeLocation(owner.getContext(), message));
	}

	@Override
	public void onStart2() {
		owner.setLoading(false);
	}

	@Override
	public void onFinish() {
		owner.setLoading(false);
	}
}
