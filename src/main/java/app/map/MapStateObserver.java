package app.map;

import androidx.lifecycle.Observer;

import app.map2.MobilityMapController;
import de.talnolor.map.screen.MapScreen;

/**
 * Stores the received settings in the [MapScreen] and sets up its components.
 */
public final class MapStateObserver<T> implements Observer<MobilityMapController> {
    public final MapScreen screen;

    public MapStateObserver(MapScreen screen) {
        this.screen = screen;
    }

    /**
     * settings is assigned first, then components are set up again for every emitted controller.
     */
    @Override
    public void onChanged(MobilityMapController it) {
        screen.settings = it;
        screen.setupScreenComponents();
    }
}
