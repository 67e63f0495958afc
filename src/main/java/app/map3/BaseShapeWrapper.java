/*
 * Base for wrappers that put a shape on a GoogleMap: the component passed to the constructor is
 * kept in shape and returned as is by getMapObjectComponent.
 */
package app.map3;

import de.talnolor.maps.marker.MapShapeComponent;
import de.talnolor.maps.marker.MapShapeWrapper;

import com.google.android.gms.maps.GoogleMap;

public abstract class BaseShapeWrapper implements MapShapeWrapper<GoogleMap> {
    public final MapShapeComponent shape;

    public BaseShapeWrapper(MapShapeComponent mapShapeComponent) {
        this.shape = mapShapeComponent;
    }

    @Override
    public MapShapeComponent getMapObjectComponent() {
        return this.shape;
    }
}
