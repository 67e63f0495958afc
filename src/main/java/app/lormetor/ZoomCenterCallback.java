/*
 * When a map animation finishes, copies the map's zoom level and centre into the flyout's
 * `lastZoom` and `lastCenter`. Those fields therefore hold the camera state after the animation
 * has settled.
 */
package app.lormetor;

import de.talnolor.maps.MapAnimationCallback;

public final class ZoomCenterCallback implements MapAnimationCallback {
    public final WalkDirectionsFlyout flyout;

    public ZoomCenterCallback(WalkDirectionsFlyout flyout) {
        this.flyout = flyout;
    }

    @Override
    public final void animationFinished() {
        this.flyout.lastZoom = this.flyout.mapComponent.getZoomLevel();
        this.flyout.lastCenter = this.flyout.mapComponent.getCenter();
    }
}
