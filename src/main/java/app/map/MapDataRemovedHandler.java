/*
 * A Kotlin one-argument function that takes a set of map data and removes each item from the
 * screen's current map component, then returns Unit. Unlike adding, removal runs no view model
 * callbacks.
 */
package app.map;

import kotlin.jvm.functions.Function1;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.maps.data.MapData;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import java.util.Set;

public final class MapDataRemovedHandler extends Lambda implements Function1 {
    public final MapScreen screen;

    public MapDataRemovedHandler(MapScreen screen) {
        super(1);
        this.screen = screen;
    }

    @Override
    public Object invoke(Object o) {
        Set<MapData> removedMapDataSet = (Set<MapData>) o;
        for (MapData mapData : removedMapDataSet) {
            screen.getMapComponent().removeMapData(mapData);
        }

        return Unit.INSTANCE;
    }
}
