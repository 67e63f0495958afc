package app.map;

import kotlin.jvm.functions.Function1;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.maps.data.MapData;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import java.util.Set;

public final class MapDataAddedHandler extends Lambda implements Function1 {
    public final MapScreen screen;

    public MapDataAddedHandler(MapScreen screen) {
        super(1);
        this.screen = screen;
    }

    /**
     * Adds every MapData in the received set to the screen's current map component. An empty set
     * changes nothing. Returns Unit for the callback.
     */
    @Override
    public Object invoke(Object o) {
        Set<MapData> addedMapDataSet = (Set<MapData>) o;
        for (MapData mapData : addedMapDataSet) {
            screen.getMapComponent().addMapData(mapData);
        }

        return Unit.INSTANCE;
    }
}
