/*
 * Runnable posted to the controller's main handler. It either moves the camera toward a focus
 * target or, once an animation has finished, ends it: rotating states are cancelled, and other
 * states leave animation mode and move once more.
 */
package app.livemap;

import app.livemap.MapCameraController.CameraState;
import app.livemap.MapCameraController.FocusTarget;

public final class DelayedCameraTask implements Runnable {
    public final CameraState owner;
    public final FocusTarget target;
    // 0: Kamera nachführen, sonst: Abschluss nach der Animation
    public final int kind;

    public DelayedCameraTask(CameraState owner, FocusTarget target, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                owner.moveCamera(false, target);
                break;

            // Any kind other than 0 takes this branch; AnimationFinishedCallback posts kind 1.
            default:
                if (owner.rotates) {
                    owner.cancel();
                } else {
                    owner.animating = false;
                    owner.moveCamera(false, target);
                }
                break;
        }
    }
}
