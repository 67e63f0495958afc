package app.map3;

import de.talnolor.maps.marker.MapShapeComponent;
import de.talnolor.maps.marker.MapShapeWrapper;

import app.refs.MapAdapter;

/**
 * Holds the shape component from construction. ShapeWrapper overrides getMapObjectComponent to
 * return its delegate instead.
 */
public abstract class BaseShapeWrapper implements MapShapeWrapper<MapAdapter> {
    public final MapShapeComponent shape;

    public BaseShapeWrapper(MapShapeComponent mapShapeComponent) {
        this.shape = mapShapeComponent;
    }

    @Override
    public MapShapeComponent getMapObjectComponent() {
        return this.shape;
    }
}
