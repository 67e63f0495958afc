package app.map.util;

import de.talnolor.data.Location;
import de.talnolor.map.viewmodel.MapViewModel;

/**
 * Deferred call that hands the stored location to the listener's onLocationUnselected when run.
 */
public final class LocationFocus implements Runnable {
    public final MapViewModel.SelectionListener first;
    public final Location second;

    @Override
    public final void run() {
        first.onLocationUnselected(second);
    }

    public LocationFocus(MapViewModel.SelectionListener listener, Location location) {
        this.first = listener;
        this.second = location;
    }
}
