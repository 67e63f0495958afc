package de.talnolor.maps.events;

import de.talnolor.data.GeoPoint;

/**
 * An event that indicates that a marker was dragged
 */
public final class MarkerDragEvent extends GeoEvent {
	/**
	 * @param geoPoint the GeoPoint where the marker was dragged to
	 */
	public MarkerDragEvent(GeoPoint geoPoint) {
		// Only the end point is kept; the drag's start position is not carried.
		super(geoPoint);
	}
}
