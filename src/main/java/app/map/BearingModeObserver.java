/*
 * Forwards each observed bearing update mode to the screen's current map component, so the map
 * always uses the latest observed mode.
 */
package app.map;

import androidx.lifecycle.Observer;

import de.talnolor.map.screen.MapScreen;
import de.talnolor.maps.component.BearingUpdateMode;

public final class BearingModeObserver<T> implements Observer<BearingUpdateMode> {
    public final MapScreen screen;

    public BearingModeObserver(MapScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onChanged(BearingUpdateMode it) {
        (this.screen.getMapComponent()).setBearingUpdateMode(it);
    }
}
