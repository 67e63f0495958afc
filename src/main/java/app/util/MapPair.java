package app.util;

import app.map4.ExpandableMapScreen;
import de.talnolor.map.viewmodel.MapViewModel;

/**
 * A map screen together with the view model it shows.
 */
public final class MapPair {

    public final ExpandableMapScreen fragment;
    public final MapViewModel mapViewModel;

    public MapPair(ExpandableMapScreen fragment, MapViewModel mapViewModel) {
        this.fragment = fragment;
        this.mapViewModel = mapViewModel;
    }
}
