/*
 * Forwards map selection events to the map view model's own selection listener, after clearing the
 * navigator's views twice for each event.
 */
package app.journey;

import de.talnolor.app.ViewNavigator;
import de.talnolor.data.Location;
import de.talnolor.map.viewmodel.MapViewModel;

public class MapLocationForwarder implements MapViewModel.SelectionListener {
    public final ViewNavigator navigation;
    public final MapViewModel mapViewModel;

    public MapLocationForwarder(LocationSearchFragment locationSearchFragment, ViewNavigator navigation,
                                MapViewModel mapViewModel) {
        this.navigation = navigation;
        this.mapViewModel = mapViewModel;
    }

    @Override
    public void onLocationSelected(Location location) {
        navigation.clearViews();
        navigation.clearViews();

        // The listener is read at each event, so one set later is still used; while it is null,
        // the views are only cleared.
        MapViewModel.SelectionListener listener = mapViewModel.selectionListener;
        if (listener != null) {
            listener.onLocationSelected(location);
        }
    }

    @Override
    public void onLocationUnselected(Location location) {
        // Unselecting follows the same order: clear first, then forward.
        navigation.clearViews();
        navigation.clearViews();

        MapViewModel.SelectionListener listener = mapViewModel.selectionListener;
        if (listener != null) {
            listener.onLocationUnselected(location);
        }
    }
}
