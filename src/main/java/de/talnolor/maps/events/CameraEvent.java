package de.talnolor.maps.events;

import de.talnolor.data.GeoPoint;

import state.Handleable;

/**
 * Base for map camera changes; subclasses supply the target center, zoom, tilt, bearing and
 * bounds.
 */
public abstract class CameraEvent extends Handleable {
	public boolean animated;

	/**
	 * @param animated pass true if the map should animate the transition
	 */
	public CameraEvent(boolean animated) {
		this.animated = animated;
	}

	public boolean isAnimated() {
		return animated;
	}

	public abstract GeoPoint getCenter();
	public abstract float getZoom();

	public abstract float getTilt();
	public abstract float getBearing();

	/**
	 * @return the corners' geo points of the bounding box
	 */
	public abstract GeoPoint[] getBounds();
}
