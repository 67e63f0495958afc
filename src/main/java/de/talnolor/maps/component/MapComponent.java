package de.talnolor.maps.component;

import android.graphics.Point;

import androidx.fragment.app.Fragment;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.GeoRect;
import de.talnolor.data.Location;
import de.talnolor.data.MapGeometry;
import de.talnolor.data.MatchingJourney;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.MapShape;
import de.talnolor.maps.NearbyJourneyParams;
import de.talnolor.maps.TileUrlProvider;
import de.talnolor.maps.data.MapData;
import de.talnolor.maps.listener.MapEventCallback;
import de.talnolor.maps.marker.MapMarker;
import de.talnolor.maps.pojo.MapMode;

import java.util.List;

/**
 * Represents a component that displays a map.
 */
public interface MapComponent
{
    /**
     * Keys for saving camera state in a Bundle. Every camera key shares this prefix plus a dot,
     * e.g. "campos.zoom". Writers and readers must use the same keys, so renaming one stops
     * previously saved values from being restored.
     */
    String BUNDLE_CAMPOS = "campos";
    /**
     * Latitude and longitude are stored as separate entries, "campos.latitude" and
     * "campos.longitude".
     */
    String BUNDLE_CAMPOS_LATITUDE = BUNDLE_CAMPOS + ".latitude";
    String BUNDLE_CAMPOS_LONGITUDE = BUNDLE_CAMPOS + ".longitude";
    /**
     * Bearing and tilt are stored under "campos.bearing" and "campos.tilt".
     */
    String BUNDLE_CAMPOS_BEARING = BUNDLE_CAMPOS + ".bearing";
    String BUNDLE_CAMPOS_TILT = BUNDLE_CAMPOS + ".tilt";
    String BUNDLE_CAMPOS_ZOOM = BUNDLE_CAMPOS + ".zoom";
    /**
     * The map mode is stored under "campos.type", not under a key named after the mode.
     */
    String BUNDLE_CAMPOS_MAP_MODE = BUNDLE_CAMPOS + ".type";
    /**
     * Bounds also use the camera prefix: "campos.bounds".
     */
    String BUNDLE_CAMPOS_BOUNDS = BUNDLE_CAMPOS + ".bounds";
    /**
     * Padding keys stand alone, without the camera prefix, e.g. "padding.left". They are declared
     * left, bottom, top, right, while setPadding takes top, bottom, left, right. Pass values by
     * name, not by position.
     */
    String BUNDLE_PADDING_LEFT = "padding.left";
    String BUNDLE_PADDING_BOTTOM = "padding.bottom";
    String BUNDLE_PADDING_TOP = "padding.top";
    String BUNDLE_PADDING_RIGHT = "padding.right";

    /**
     * Adds a marker to the map.
     *
     * @param locationParams the location params to add to the marker
     * @return MapMarker object with options
     */
    MapMarker addMarker(LocationParams locationParams);

    /**
     * Adds a marker to the map.
     *
     * @param nearbyJourneyParams the journey params to add to the marker
     * @return MapMarker object with options
     */
    MapMarker addMarker(NearbyJourneyParams nearbyJourneyParams);

    /**
     * Removes marker for the given location.
     *
     * @param location the location for the marker
     */
    void removeMarker(Location location);

    /**
     * Removes journey marker for the given journey.
     *
     * @param matchingJourney the journey for the marker
     */
    void removeMarker(MatchingJourney matchingJourney);

    /**
     * Returns true, if the given journey marker is in the map.
     *
     * @param marker the marker to check
     * @return true, if marker is added to the map
     */
    boolean hasJourneyMarker(MapMarker marker);

    /**
     * Returns the locations added to the map.
     *
     * @return list with all added locations
     */
    List<Location> getAddedLocations();

    /**
     * Get center of the current camera position.
     *
     * @return the center of the current camera position.
     */
    GeoPoint getCenter();

    /**
     * Sets the map mode.
     *
     * @param mapMode the map mode to be used
     */
    void setMapMode(MapMode mapMode);

    /**
     * Gets the zoom level of the current camera position.
     *
     * @return the zoom level of the current camera position.
     */
    float getZoomLevel();

    /**
     * Set minimum zoom level.
     *
     * @param zoomLevel min zoom level to set.
     */
    void setMinZoomLevel(float zoomLevel);

    /**
     * Set maximum zoom level.
     *
     * @param zoomLevel max zoom level to set.
     */
    void setMaxZoomLevel(float zoomLevel);

    /**
     * Returns the max bounding box.
     *
     * @return max bounding box
     */
    GeoRect getMaxBoundingBox();

    /**
     * Sets the bounding box the camera is initially set to.
     *
     * @param boundingBox the initial bounding box
     */
    void setInitialBoundingBox(GeoRect boundingBox);

    /**
     * Sets the bounding box, which will prevent the map from moving beyond the defined area.
     *
     * @param boundingBox the bounding box
     */
    void setMaxBoundingBox(GeoRect boundingBox);

    /**
     * Sets the padding for the map.
     */
    void setPadding(int top, int bottom, int left, int right);

    /**
     * Sets alternate icons for my location.
     *
     * @param p1Id first icon
     * @param p2Id second icon
     */
    void setAlternateMyLocationIcon(int p1Id, int p2Id);

    /**
     * Enables or disables the current position functionality.
     *
     * @param enabled true to enable
     */
    void setMyLocationEnabled(boolean enabled);

    /**
     * Adds shape to the map.
     *
     * @param shape the shape to add
     */
    void addShape(MapShape shape);

    /**
     * Removes a {@link MapShape} from the map.
     *
     * @param shape the shape to remove
     */
    void removeShape(MapShape shape);

    /**
     * Adds a tile layer to the map.
     *
     * @param tileUrlProvider required tile layer
     */
    void addLayer(TileUrlProvider tileUrlProvider);

    /**
     * Change a tile layer which is already displayed on the map.
     *
     * @param tileUrlProvider required tile layer
     */
    void updateLayer(TileUrlProvider tileUrlProvider);

    /**
     * Remove the tile layer from the map.
     *
     * @param tileUrlProvider required tile layer
     */
    void removeLayer(TileUrlProvider tileUrlProvider);

    /**
     * Sets the callback for map events.
     *
     * @param mapCallback the callback to be set.
     */
    void setMapCallback(MapEventCallback mapCallback);

    /**
     * Getter paired with setMapMode.
     */
    MapMode getMapMode();

    /**
     * Adds map data to the map.
     *
     * @param mapDatas map data.
     */
    void addMapData(MapData mapDatas);

    /**
     * Remove map data from map.
     *
     * @param mapDatas map data.
     */
    void removeMapData(MapData mapDatas);

    /**
     * Clears the map.
     */
    void clear();

    /**
     * Set the update mode for direction of the user.
     *
     * @param bearingUpdateMode the mode to be set
     */
    void setBearingUpdateMode(BearingUpdateMode bearingUpdateMode);

    /**
     * Runs the runnable once the map is loaded.
     *
     * @param listener the runnable to run.
     */
    void runWhenMapIsLoaded(Runnable listener);

    /**
     * Returns whether the map contains the given map data.
     *
     * @param mapData the map data to check
     * @return true if the map data is contained
     */
    boolean hasMapData(MapData mapData);

    /**
     * Return fragment that is shown as map fragment.
     *
     * @return the map fragment
     */
    Fragment getMapFragment();

    /**
     * Enables or disables indoor maps.
     *
     * @param enabled enabled or disabled indoor on the map.
     */
    void setIndoorEnabled(boolean enabled);

    /**
     * Enable or disable the rotation.
     *
     * @param enable set true to enable rotation
     */
    void setRotationEnabled(boolean enable);

    /**
     * Returns whether rotation is enabled
     *
     * @return <code>true</code> if map rotation is enabled, <code>false</code> otherwise.
     */
    boolean isRotationEnabled();

    /**
     * Enable or disable the tilt.
     *
     * @param enable set true to enable tilt
     */
    void setTiltEnabled(boolean enable);

    /**
     * Returns whether tilt is enabled
     *
     * @return <code>true</code> if map tilt is enabled, <code>false</code> otherwise.
     */
    boolean isTiltEnabled();

    /**
     * Returns whether or not the map is loaded. If map is not loaded use {@link
     * #runWhenMapIsLoaded(Runnable)}.
     *
     * @return true if the map is loaded
     */
    boolean isMapLoaded();

    /**
     * Focus the camera to the specific position.
     *
     * @param positionBuilder the position to zoom to
     */
    void zoom(ZoomPositionBuilder positionBuilder);

    /**
     * Resets the viewport.
     */
    void resetViewport();

    /**
     * Adds a map geometry to the map.
     *
     * @param mapGeometry the geometry to add.
     */
    void addMapGeometry(MapGeometry mapGeometry);

    /**
     * Removes a map geometry from the map.
     *
     * @param mapGeometry the geometry to remove.
     */
    void removeMapGeometry(MapGeometry mapGeometry);

    /**
     * Converts a geographic position to screen pixel coordinates. A target Point is passed along
     * with the position.
     */
    Point toPixels(GeoPoint position, Point target);

    /**
     * Reverse of toPixels: maps a screen pixel position to a geographic position.
     */
    GeoPoint fromPixels(float x, float y);

}
