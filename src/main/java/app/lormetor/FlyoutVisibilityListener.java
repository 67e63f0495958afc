/*
 * Forwards each reachability result to the static FlyoutController.onReachabilityResult together
 * with the stored controller; whatever the type value is, the switch only has a default branch, so
 * every result takes that path.
 */
package app.lormetor;

import app.map.reachability.ReachabilityLayer;
import de.talnolor.maps.flyout.FlyoutController;

/**
 * visibility callback of a {@link ReachabilityLayer}, forwarded to a {@link FlyoutController}
 */
public final class FlyoutVisibilityListener implements ReachabilityLayer.ReachabilityCallback {

    public final int type;
    public final FlyoutController flyout;

    public FlyoutVisibilityListener(FlyoutController flyout, int type) {
        this.type = type;
        this.flyout = flyout;
    }

    @Override
    public final void onResult(boolean visible) {
        switch (this.type) {
            default:
                FlyoutController.onReachabilityResult(flyout, visible);
                return;
        }
    }
}
