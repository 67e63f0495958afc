/*
 * Base for events that carry one geographic point, fixed at construction and read through
 * getGeoPoint.
 */
package de.talnolor.maps.events;

import de.talnolor.data.GeoPoint;

import state.Handleable;

public abstract class GeoEvent extends Handleable {
	public final GeoPoint geoPoint;

	public GeoEvent(GeoPoint geoPoint) {
		this.geoPoint = geoPoint;
	}

	public GeoPoint getGeoPoint() {
		return geoPoint;
	}
}
