package app.connection.request;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import app.dataloader.HttpConnection;
import app.dataloader.JourneyRequests;
import app.journey2.Connection;
import app.journey3.TalnolorConnection;
import app.navigation.ScreenPage;
import app.request.SearchRequest;

import de.talnolor.app.ViewNavigator;
import de.talnolor.data.Location;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.ValidationResult;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.PositionUpdater;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import permission.PermissionHost;

/**
 * Checks the locations of a connection request before searching.
 */
public class ValidatingSearchRequest extends SearchRequest {

	public ValidatingSearchRequest(Activity activity, LifecycleOwner parent, ViewNavigator navigator, PermissionHost permissionHost, TripRequest params, SearchRequest.Callback listener, ScreenPage screenPage) {
		super(activity, parent, navigator, permissionHost, params, listener, screenPage);
	}

	/**
	 * A current position (type 98) as start or target is first resolved to the place found there,
	 * as the planner's location input resolves it; without a known position it stays as it is.
	 */
	@Override
	public void checkInput() {
		((TripRequest) params).startLocation = resolveCurrentPosition(params.startLocation);
		((TripRequest) params).targetLocation = resolveCurrentPosition(((TripRequest) params).targetLocation);
		super.checkInput();
	}

	private Location resolveCurrentPosition(Location location) {
		if (location == null || location.getType() != Location.TYP_CURRENT_POS) {
			return location;
		}
		Location[] found = {location};
		CountDownLatch done = new CountDownLatch(1);
		LocationServiceFactory.getLocationService(context).getLastLocation(position -> {
			if (position == null) {
				done.countDown();
			} else {
				new PositionUpdater(context, (resolved, id) -> {
					if (resolved != null) {
						found[0] = resolved;
					}
					done.countDown();
				}, 0).requestLocation();
			}
		});
		try {
			done.await(20, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return found[0];
	}

	/**
	 * Checks whether two consecutive locations of the request are the same.
	 */
	@Override
	public void checkEquivalentInput() {
		boolean equivalent;
		// Get the string to compare the locations
		String lastLoc = params.journey == null && params.startLocation != null &&
			params.startLocation.getOriginalName() != null ? params.startLocation.getOriginalName() :
			"";
		equivalent = false;
		// Compare each via location with the location before it
		for (int i = 0; i < ((TripRequest) params).viaLocations.length; i++) {
			Location loc = ((TripRequest) params).viaLocations[i];
			// Null vias and vias without an original name are skipped and leave lastLoc unchanged,
			// so the next via is compared with the last named location.
			if (loc == null) {
				continue;
			}
			// Check if the original name is set
			if (loc.getOriginalName() != null) {
				if (lastLoc.equals(loc.getOriginalName())) {
					equivalent = true;
				}
				lastLoc = loc.getOriginalName();
			}
		}
		// Example: start A, vias null and A, target B; the via A equals the start A, so the input
		// counts as equivalent.
		if (((TripRequest) params).targetLocation != null &&
			lastLoc.equals(((TripRequest) params).targetLocation.getOriginalName())) {
			equivalent = true;
		}
		if (equivalent) {
			notifier.notify(params, ValidationResult.INPUT_EQUIVALENT, null);
		} else {
			// The base check runs only when no consecutive names match.
			super.checkEquivalentInput();
		}
	}

	/**
	 * Validates the source and destination locations of the request.
	 */
	@Override
	public void checkCompleteness() {
		// A journey stands in for the start and a reconstruction key for the target. Missing both
		// is reported before either one alone.
		if (params.startLocation == null && params.journey == null &&
			((TripRequest) params).targetLocation == null && ((TripRequest) params).reconstructionKey == null) {
			notifier.notify(params, ValidationResult.INPUT_INCOMPLETE_START_TARGET, null);
		} else if (params.startLocation == null && params.journey == null) {
			notifier.notify(params, ValidationResult.INPUT_INCOMPLETE_START, null);
		} else if (((TripRequest) params).targetLocation == null && ((TripRequest) params).reconstructionKey == null) {
			notifier.notify(params, ValidationResult.INPUT_INCOMPLETE_TARGET, null);
		} else {
			// take missing locations from the connection of the reconstruction key
			if ((params.startLocation == null || ((TripRequest) params).targetLocation == null)
				&& ((TripRequest) params).reconstructionKey != null) {
				// The journey comes back as a return value; errors go to the listener below.
				Connection connection =
					JourneyRequests.loadJourney(context.getApplicationContext(), (TripRequest) params,
						new HttpConnection(context.getApplicationContext()),
						new app.request.RequestListener() {

							@Override
							public void onStart2() {
								notifier.notify(params, ValidationResult.CANCELED, null);
							}

							@Override
							public void onResult(RequestError result) {
								// Failed extraction
								notifier.notify(params, ValidationResult.INPUT_INCOMPLETE,
									null);
							}

							@Override
							public void onFinish() {
							}
						});
				// After a failed load the base check still runs, and the locations may still be
				// null.
				if (connection != null) {
					if (params.startLocation == null) {

						// Assumes the loaded connection is a TalnolorConnection; any other type
						// throws ClassCastException.
						params.startLocation = ((TalnolorConnection) connection).getDepartureStop().getLocation();
					}
					if (((TripRequest) params).targetLocation == null) {
						((TripRequest) params).targetLocation = ((TalnolorConnection) connection).getArrivalStop().getLocation();
					}
				}
			}
			// Runs after the filling, so the base check sees the reconstructed locations.
			super.checkCompleteness();
		}
	}
}
