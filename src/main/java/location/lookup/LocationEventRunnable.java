package location.lookup;

import de.talnolor.data.Location;
import de.talnolor.maps.events.LocationGeoEvent;
import de.talnolor.maps.listener.MapEventCallback;

/**
 * A runnable delivering a location event to the target of a {@link WeakLocationListener}. The benefit
 * of using this runnable is, that the target is held by a weak reference which gets cleared by gc if
 * no more other strong reference exists.
 */
public class LocationEventRunnable implements Runnable {
	public final WeakLocationListener owner;
	public final Location location;

	public LocationEventRunnable(WeakLocationListener owner, Location location) {
		this.owner = owner;
		this.location = location;
	}

	@Override
	public void run() {
		// The target may have been collected after it was posted; the event is then dropped.
		Object target = owner.ref.get();
		if (target != null) {
			((MapEventCallback) target).onLocationClicked(new LocationGeoEvent(location));
		}
	}
}
