package de.talnolor.maps.events;

import de.talnolor.data.GeoPoint;

/**
 * An event that indicates that the map was clicked / long clicked.
 */
public final class MapClickEvent extends GeoEvent {
	/**
	 * Indicates if this event represents a long pressed map.
	 */
	public final boolean longPress;

	/**
	 * @param geoPoint the GeoPoint where the map was clicked
	 */
	public MapClickEvent(GeoPoint geoPoint) {
		// Calling this constructor always gives a short click, never a long press.
		this(geoPoint, false);
	}

	/**
	 * @param geoPoint the GeoPoint where the map was clicked/pressed
	 * @param longPress indicates if this event represents a long pressed map
	 */
	public MapClickEvent(GeoPoint geoPoint, boolean longPress) {
		super(geoPoint);

		this.longPress = longPress;
	}

	/**
	 * @return true if the map was long pressed, false if it was just clicked
	 */
	public final boolean isLong() {
		return longPress;
	}
}
