package app.map.input;

/**
 * Told once the camera of the map has settled at a new centre, zoom or bearing.
 */
public interface OnCameraChangeListener {

    void onCameraChange(int latitudeE6, int longitudeE6, int zoom, float bearing);
}
