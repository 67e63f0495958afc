/*
 * Controls a map view: zoom and centering, setting or replacing map data layers, clearing,
 * refreshing, and reaching its view model.
 */
package app.config;

import de.talnolor.data.GeoPoint;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.maps.data.MapData;

public interface MapController {
    void setZoomPosition(ZoomPositionBuilder position);
    void setMapData(MapData layer, boolean clearPrevious);
    void setCenter(GeoPoint point);
    void clearMap();
    void refresh();

    MapViewModel getViewModel();
}
