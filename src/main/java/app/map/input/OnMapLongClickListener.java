package app.map.input;

import app.map.projection.MapProjection;

/**
 * Told when the map is pressed long at one position.
 */
public interface OnMapLongClickListener {

    void onMapLongPress(MapProjection.LongPressEvent event);
}
