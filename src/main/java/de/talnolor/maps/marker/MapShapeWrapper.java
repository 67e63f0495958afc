package de.talnolor.maps.marker;

import android.content.Context;

/**
 * Puts a {@link MapShapeComponent} onto a native map of type T.
 *
 * @param <T> the map the shape is built on
 */
public interface MapShapeWrapper<T> {

    MapShapeComponent getMapObjectComponent();

    /**
     * Creates the native shape on the map, if it does not exist yet.
     */
    void build(Context context, T map);

    /**
     * Drops the native shape, so the next build creates it again.
     */
    void markInvalid();

    void remove();
}
