/*
 * When a map animation reports it has finished, posts a DelayedCameraTask of kind 1 for the same
 * state and target to the owning controller's main-thread handler, to run 300 ms later.
 */
package app.livemap;

import de.talnolor.maps.MapAnimationCallback;

import app.livemap.MapCameraController.CameraState;
import app.livemap.MapCameraController.FocusTarget;

public final class AnimationFinishedCallback implements MapAnimationCallback {
    public final CameraState owner;
    public final FocusTarget target;

    public AnimationFinishedCallback(CameraState owner, FocusTarget target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void animationFinished() {
        owner.getController().mainHandler.postDelayed(new DelayedCameraTask(owner, target, 1), 300L);
    }
}
