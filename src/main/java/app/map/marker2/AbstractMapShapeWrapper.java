/*
 * Base for shape wrappers that each hold one shape component, fixed at construction, and return it
 * from getMapObjectComponent; markInvalid and the rest of the wrapper contract are left to
 * subclasses.
 */
package app.map.marker2;

import de.talnolor.haconmap.view.MapView;
import de.talnolor.maps.marker.MapShapeComponent;
import de.talnolor.maps.marker.MapShapeWrapper;

public abstract class AbstractMapShapeWrapper implements MapShapeWrapper<MapView>, Invalidatable {
    public final MapShapeComponent component;

    public AbstractMapShapeWrapper(MapShapeComponent component) {
        this.component = component;
    }

    @Override
    public MapShapeComponent getMapObjectComponent() {
        return component;
    }
}
