package app.map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.map.marker.MapViewState;
import app.map.util.MapStateRegistry;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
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
     * Adds every MapData in the received set to the screen's current map component, then calls the
     * callback of the view model state that holds it. An empty set changes nothing. Returns Unit
     * for the callback.
     */
    @Override
    public Object invoke(Object o) {
        Set<MapData> addedMapDataSet = (Set<MapData>) o;
        for (MapData mapData : addedMapDataSet) {
            screen.getMapComponent().addMapData(mapData);
            // The callback given with the item that this map data shows runs once the data is on
            // the map (a walk's preview map zooms onto the walk).
            for (MapStateRegistry<?> registry : screen.getViewModel().getMapStateRegistries()) {
                for (MapViewState state : registry.states.values()) {
                    Function2<MapViewModel, MapViewState, Unit> callback = state.listener.get();
                    if (state.mapData == mapData && callback != null) {
                        callback.invoke(screen.getViewModel(), state);
                    }
                }
            }
        }

        return Unit.INSTANCE;
    }
}
