/*
 * Applies a camera update computed for a move task to that task's GoogleMap, in the mode chosen by
 * the kind given at construction: kind 0 animates, and any other kind moves the camera at once. In
 * both modes a null update skips the map call.
 */
package melnelio;

import camera.CameraUpdateListener;
import de.talnolor.googlemap.component.GoogleMapComponent;
import de.talnolor.googlemap.component.MapAnimationCallbackAdapter;
import de.talnolor.maps.MapAnimationCallback;

import java.util.Objects;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;

public final /* synthetic */ class CameraAnimationCallback implements CameraUpdateListener {
    public final /* synthetic */ int kind;
    public final /* synthetic */ GoogleMapComponent.CameraMoveTask task;

    @Override
    public final void /* synthetic */ onCameraUpdate(CameraUpdate cameraUpdate) {
        switch (this.kind) {
            case 0: {
                GoogleMapComponent.CameraMoveTask task = this.task;
                // With an update, the map animates through an adapter built from the task and its
                // event's callback, and onFinished is not run here. A null update runs onFinished
                // right away, when it is set.
                if (cameraUpdate != null) {
                    MapAnimationCallback mapAnimationCallback = task.cameraEvent.getCallback();
                    GoogleMap googleMap = task.googleMap;
                    MapAnimationCallbackAdapter mapAnimationCallbackAdapter = new MapAnimationCallbackAdapter(task, mapAnimationCallback);
                    Objects.requireNonNull(googleMap);
                    googleMap.animateCamera(cameraUpdate, mapAnimationCallbackAdapter);
                } else {
                    Runnable runnable = task.onFinished;
                    if (runnable != null) {
                        runnable.run();
                    }
                }
                return;
            }
            default: {
                GoogleMapComponent.CameraMoveTask task = this.task;
                // The instant path runs onFinished after moving, and also when the update is null,
                // so the finish hook fires in either case.
                if (cameraUpdate != null) {
                    task.googleMap.moveCamera(cameraUpdate);
                }
                Runnable runnable = task.onFinished;
                if (runnable != null) {
                    runnable.run();
                }
                return;
            }
        }
    }

    public /* synthetic */ CameraAnimationCallback(GoogleMapComponent.CameraMoveTask cameraMoveTask, int i) {
        this.kind = i;
        this.task = cameraMoveTask;
    }
}
