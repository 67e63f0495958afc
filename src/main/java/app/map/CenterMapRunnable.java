/*
 * Menu action that selects the location at the map's current center on the owning observer's
 * screen. It does nothing when the map component reports no center.
 */
package app.map;

import de.talnolor.data.GeoPoint;
import de.talnolor.map.screen.MapScreen;

public final class CenterMapRunnable implements Runnable {
    public final MarkPositionMenuObserver owner;

    public CenterMapRunnable(MarkPositionMenuObserver owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        GeoPoint center = owner.screen.getMapComponent().getCenter();
        if (center != null) {
            owner.screen.selectLocationAt(center, true, false, false);
        }
    }
}
