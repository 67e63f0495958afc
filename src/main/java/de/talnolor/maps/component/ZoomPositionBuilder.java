package de.talnolor.maps.component;

import de.talnolor.data.GeoPoint;
import de.talnolor.maps.MapAnimationCallback;

/**
 * Describes a position change of the map.
 */
public class ZoomPositionBuilder {

    /**
     * Zoom used when none is set explicitly.
     */
    public static final float DEFAULT_ZOOM_LEVEL = 14.5f;
    /**
     * Zoom starts at 14.5. Tilt, bearing, bounds, padding and callback start null, meaning unset.
     */
    public Float zoom = DEFAULT_ZOOM_LEVEL;
    public Float tilt;
    public Float bearing;
    public GeoPoint[] bounds;
    /**
     * Boxed, but starts false. isAnimated treats null as false.
     */
    public Boolean animated = false;
    public MapAnimationCallback callback;
    public Integer padding;
    public Boolean zoomAtCurrentPosition = false;

    /**
     * Enables or disables animation for current update.
     *
     * @param animated true to animate
     * @return current builder
     */
    public ZoomPositionBuilder setIsAnimated(boolean animated)
    {
        this.animated = animated;
        return this;
    }

    /**
     * Sets the zoom level.
     *
     * @param zoom the level to zoom to.
     * @return current builder
     */
    public ZoomPositionBuilder setZoom(Float zoom)
    {
        // Null is accepted and clears the default 14.5, leaving zoom unset.
        this.zoom = zoom;
        return this;
    }

    /**
     * Rotates the camera to the given degrees.
     *
     * @param bearing the degrees to rotate the camera to.
     * @return current builder
     */
    public ZoomPositionBuilder setBearing(float bearing)
    {
        this.bearing = bearing;
        return this;
    }

    /**
     * Tilts the camera to the given degrees.
     *
     * @param tilt the degrees to tilt the camera to.
     * @return current builder
     */
    public ZoomPositionBuilder setTilt(float tilt)
    {
        this.tilt = tilt;
        return this;
    }

    /**
     * Sets the bounds.
     *
     * @param bounds the points to show.
     * @return current builder
     */
    public ZoomPositionBuilder setBounds(GeoPoint... bounds)
    {
        // Stores the varargs array itself. A call with no points stores an empty array, not null.
        this.bounds = bounds;
        return this;
    }

    /**
     * Sets a callback for the position change.
     *
     * @param callback the callback
     * @return current builder
     */
    public ZoomPositionBuilder setCallback(MapAnimationCallback callback)
    {
        this.callback = callback;
        return this;
    }

    /**
     * Sets the padding.
     *
     * @param padding the padding to set
     * @return current builder
     */
    public ZoomPositionBuilder setPadding(Integer padding)
    {
        this.padding = padding;
        return this;
    }

    /**
     * Returns the bearing set for the current update.
     *
     * @return the bearing.
     */
    public Float getBearing() {
        return bearing;
    }

    /**
     * Returns the tilt set for the current update.
     *
     * @return the tilt.
     */
    public Float getTilt() {
        return tilt;
    }

    /**
     * Returns the bounds to set to the map.
     *
     * @return the bounds.
     */
    public GeoPoint[] getBounds() {
        return bounds;
    }

    /**
     * Returns the zoom level.
     *
     * @return the zoom.
     */
    public Float getZoom() {
        return zoom;
    }

    /**
     * Returns if the positioning should be animated.
     *
     * @return true - if animated
     */

    public boolean isAnimated() {
        // Null-safe: a null flag counts as not animated.
        return animated != null && animated;
    }

    /**
     * Returns the padding.
     *
     * @return the padding
     */
    public Integer getPadding() {
        return padding;
    }

    /**
     * Returns the callback.
     *
     * @return callback or null
     */
    public MapAnimationCallback getCallback() {
        return callback;
    }

    /**
     * @return whether to zoom to the current position.
     */
    public boolean zoomCurrentPosition()
    {
        // Unlike isAnimated, this unboxes without a null check, so the public field must not be
        // set to null.
        return zoomAtCurrentPosition;
    }

    /**
     * Sets the flag that zooms into the current position.
     *
     * @param zoomCurrentPosition flag that defines this feature.
     * @return current builder
     */
    public ZoomPositionBuilder setZoomCurrentPostion(boolean zoomCurrentPosition)
    {
        this.zoomAtCurrentPosition = zoomCurrentPosition;
        return this;
    }
}
