/*
 * A Kotlin one-argument function that takes a set of map geometries and adds each one to the
 * screen's current map component, then returns Unit. An empty set leaves the map unchanged.
 */
package app.map;

import kotlin.jvm.functions.Function1;
import de.talnolor.data.MapGeometry;
import de.talnolor.map.screen.MapScreen;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import java.util.Set;

public final class GeometryAddedHandler extends Lambda implements Function1 {
    public final MapScreen screen;

    public GeometryAddedHandler(MapScreen screen) {
        super(1);
        this.screen = screen;
    }

    @Override
    public Object invoke(Object o) {
        Set<MapGeometry> addedGeometries = (Set<MapGeometry>) o;
        for (MapGeometry geometry : addedGeometries) {
            screen.getMapComponent().addMapGeometry(geometry);
        }

        return Unit.INSTANCE;
    }
}
