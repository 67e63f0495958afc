/*
 * Routes a last-known-position result to one of four receivers, chosen by which constructor built
 * the dispatcher: a map zoom, a station info view, a map flyout, or a location search list. Each
 * constructor fixes kind and stores a typed target and argument as Object. The set method casts
 * them back according to kind, so target and argument must always match the kind their constructor
 * set.
 */
package map.callbacks;

import android.view.View;

import app.journey.LocationSearchFragment;
import app.locationinfo.StationInfoModel;
import app.suggest.LocationUpdateRunnable;
import app.suggest.SuggestionAdapter;

import de.talnolor.android.map.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.haconmap.component.HaconMapComponent;
import de.talnolor.maps.component.ZoomPositionBuilder;
import app.lormetor.LocationFlyout;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.LocationService;
import de.talnolor.ui.view.LocationView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GeoUtils;

public final class LastLocationDispatcher implements LocationService.LastLocationCallback {

	/**
	 * Set only by the constructors: 0 is the map zoom, 1 the station info, 2 the flyout and 3 the
	 * search fragment. The set method sends 3, and any other value, to the default branch.
	 */
	public final int kind;
	public final Object target;
	public final Object argument;

	@Override
	public final void set(GeoPositioning geoPositioning) {
		switch (this.kind) {
			case 0:
				HaconMapComponent.zoomToPositioning((HaconMapComponent) this.target, (ZoomPositionBuilder) this.argument, geoPositioning);
				return;
			case 1: {
				StationInfoModel stationInfo = (StationInfoModel) this.target;
				LocationView locationView = (LocationView) this.argument;
				// A null positioning leaves the previous geoPoint in place, but the view is
				// refreshed in either case.
				if (geoPositioning != null) {
					stationInfo.geoPoint = geoPositioning.getPoint();
				}
				locationView.updateFavoriteAndDistance();
				return;
			}
			case 2: {
				LocationFlyout flyout = (LocationFlyout) this.target;
				Location location = (Location) this.argument;
				// Unlike the station case, a null positioning clears the flyout's point.
				flyout.model.geoPoint = geoPositioning != null ? geoPositioning.getPoint() : null;
				LocationView locationView = flyout.locationView;
				if (locationView != null) {
					locationView.updateFavoriteAndDistance();
				}
				// The quick walk logic runs only when the map configuration enables the button and
				// the location can be selected on the map; otherwise the button state is not
				// touched.
				if (flyout.mapViewModel.mapConfiguration.getValue().isQuickWalkButtonEnabled() && location.isMapSelectable()) {
					boolean showQuickWalk;
					// A location that was itself the current position never gets the button.
					// Example with the defaults: an accuracy of 30 in meters and a distance of 800
					// fall within the limits 50 and 1000, so the button is shown.
					if (geoPositioning != null && !location.getWasCurrentPosition()) {
						// Only offer the quick walk button for an accurate position close enough to the location
						showQuickWalk = geoPositioning.getAccuracyType() == GeoPositioning.AccuracyType.METERS
								&& geoPositioning.getAccuracy() <= MainConfig.instance.settings.getInt("QUICK_WALK_BUTTON_FLYOUT_MAX_ACCURACY", 50)
								&& GeoUtils.distance(geoPositioning.getPoint(), location.getPoint())
								<= MainConfig.instance.settings.getInt("QUICK_WALK_BUTTON_FLYOUT_MAX_DISTANCE", 1000);
					} else {
						showQuickWalk = false;
					}
					// The container is only ever made visible here, never hidden, and only when
					// setButtonEnabled returns true.
					if (flyout.setButtonEnabled(R.id.button_map_flyout_mobilitymap_quickwalk, showQuickWalk)
							&& flyout.footerView.getVisibility() != View.VISIBLE) {
						flyout.footerView.setVisibility(View.VISIBLE);
					}
				}
				return;
			}
			default: {
				LocationSearchFragment searchFragment = (LocationSearchFragment) this.target;
				LocationService locationService = (LocationService) this.argument;
				if (geoPositioning != null) {
					SuggestionAdapter suggestionAdapter = searchFragment.adapter;
					GeoPoint point = geoPositioning.getPoint();
					AppUtils.runOnUiThread(new LocationUpdateRunnable(suggestionAdapter, point));
				}
				// The fresh location request is made whether or not a last position was known.
				locationService.requestLocation(searchFragment.locationServiceRequest);
			}
		}
	}

	public LastLocationDispatcher(LocationFlyout target, Location argument) {
		super();
		this.kind = 2;
		this.target = target;
		this.argument = argument;
	}

	public LastLocationDispatcher(StationInfoModel target, LocationView argument) {
		super();
		this.kind = 1;
		this.target = target;
		this.argument = argument;
	}

	public LastLocationDispatcher(LocationSearchFragment target, LocationService argument) {
		super();
		this.kind = 3;
		this.target = target;
		this.argument = argument;
	}

	public LastLocationDispatcher(HaconMapComponent target, ZoomPositionBuilder argument) {
		super();
		this.kind = 0;
		this.target = target;
		this.argument = argument;
	}
}
