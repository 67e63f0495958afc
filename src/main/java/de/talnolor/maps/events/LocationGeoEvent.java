/*
 * Geo event for a location, whose point is copied from the location when the event is built.
 */
package de.talnolor.maps.events;

import de.talnolor.data.Location;

public class LocationGeoEvent extends GeoEvent {
	public final Location location;

	public LocationGeoEvent(Location location) {
		super(location.getPoint());
		this.location = location;
	}

	public Location getLocation() {
		return location;
	}
}
