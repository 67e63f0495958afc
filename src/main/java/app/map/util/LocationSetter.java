package app.map.util;

import de.talnolor.data.Location;
import de.talnolor.map.viewmodel.MapViewModel;

/**
 * Deferred call that hands the stored location to the listener's onLocationSelected when run.
 */
public final class LocationSetter implements Runnable {
    public final MapViewModel.SelectionListener first;
    public final Location second;

    @Override
    public final void run() {
        first.onLocationSelected(second);
    }

    public LocationSetter(MapViewModel.SelectionListener listener, Location location) {
        this.first = listener;
        this.second = location;
    }
}
