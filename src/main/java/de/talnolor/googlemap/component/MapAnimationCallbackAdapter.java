package de.talnolor.googlemap.component;

import de.talnolor.maps.MapAnimationCallback;

import com.google.android.gms.maps.GoogleMap;

/**
 * Adapter of a {@link MapAnimationCallback} as a callback of a map animation.
 */
public class MapAnimationCallbackAdapter implements GoogleMap.CancelableCallback {

    public final GoogleMapComponent.CameraMoveTask component;
    public final MapAnimationCallback callback;

    /**
     * Pairs the camera move task with the animation callback to notify. Both are final.
     */
    public MapAnimationCallbackAdapter(GoogleMapComponent.CameraMoveTask component, MapAnimationCallback callback) {
        this.component = component;
        this.callback = callback;
    }

    /**
     * The animation callback hears of the finished animation first, then the task's onFinished
     * runs.
     */
    @Override
    public void onFinish() {
        if (callback != null) {
            callback.animationFinished();
        }
        if (component.onFinished != null) {
            component.onFinished.run();
        }
    }

    /**
     * A cancelled animation still ends the camera move, so onFinished runs.
     */
    @Override
    public void onCancel() {
        if (component.onFinished != null) {
            component.onFinished.run();
        }
    }
}
