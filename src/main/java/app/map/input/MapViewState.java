/*
 * Holds per-view enabled and active flags and the shared TileCoverage for a ViewStateHost
 * listener; enabled starts true, active false.
 */
package app.map.input;

import gesture.ViewStateHost;
import de.talnolor.haconmap.view.MapView;

public class MapViewState implements ViewStateHost.ViewStateListener {
    public MapView mapView;
    public TileCoverage overlayState;
    public boolean enabled;
    public boolean active;

    public MapViewState(MapView m, TileCoverage s) {
        mapView = m;
        overlayState = s;
        enabled = true;
    }
}
