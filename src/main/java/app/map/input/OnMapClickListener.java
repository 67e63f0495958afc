package app.map.input;

import de.talnolor.data.GeoPoint;

/**
 * Told when the map is tapped at a position that no marker covers.
 */
public interface OnMapClickListener {

    /**
     * @return true if the click was consumed
     */
    boolean onMapClick(GeoPoint position);
}
