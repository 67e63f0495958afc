package de.talnolor.googlemap.component;

import de.talnolor.maps.MapAnimationCallback;

import app.refs.c_2;

/**
 * Adapter of a {@link MapAnimationCallback} as a callback of a map animation.
 */
public class MapAnimationCallbackAdapter implements c_2.a_2 {

    public final GoogleMapComponent.CameraMoveTask component;
    public final MapAnimationCallback callback;

    /**
     * Pairs the camera move task with the animation callback to notify. Both are final.
     */
    public MapAnimationCallbackAdapter(GoogleMapComponent.CameraMoveTask component, MapAnimationCallback callback) {
        this.component = component;
        this.callback = callback;
    }

}
