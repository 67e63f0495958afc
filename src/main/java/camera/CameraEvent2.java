package camera;

import android.content.Context;

import de.talnolor.data.GeoRect;
import de.talnolor.maps.MapAnimationCallback;

/**
 * A camera update that is computed from the current state of the map.
 */
public interface CameraEvent2 {

    /**
     * Computes the camera update and passes it to the given listener.
     *
     * @param context the context that shall be used to retrieve resources
     * @param bounds bounds of the current mapview
     * @param width width of the mapview
     * @param height height of the mapview
     * @param updateListener callback to invoke when camera should be updated
     */
    void moveCamera(Context context, GeoRect bounds, int width, int height, CameraUpdateListener updateListener);


    /**
     * Returns the callback for the animation of this update. Both implementations shown return the
     * one held by their ZoomPositionBuilder.
     */
    MapAnimationCallback getCallback();

    /**
     * Returns whether the camera update shall be animated
     *
     * @return true if animated, false otherwise
     */
    boolean isAnimated();

}
