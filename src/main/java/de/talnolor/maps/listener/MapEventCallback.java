package de.talnolor.maps.listener;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.MapGeometry;
import de.talnolor.data.MatchingJourney;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.events.CameraEvent;
import de.talnolor.maps.events.LocationGeoEvent;
import de.talnolor.maps.events.MapClickEvent;

/**
 * Receives the events of a {@link de.talnolor.maps.component.MapComponent}: clicks on the map,
 * its markers and geometries, camera changes and the map being ready.
 */
public interface MapEventCallback {

    void onMapReady();

    void onCameraMoved();

    void onCameraChange(CameraEvent event);

    void onMapClick(GeoPoint position);

    void onMapClicked(MapClickEvent event);

    void onMapLongClick(GeoPoint position);

    void onMapLongClicked(MapClickEvent event);

    void onMapLocationClick(LocationParams locationParams);

    void onMapJourneyClick(MatchingJourney journey);

    void onMapGeometryClicked(MapGeometry geometry);

    /**
     * A location was looked up for a clicked position.
     */
    void onLocationClicked(LocationGeoEvent event);
}
