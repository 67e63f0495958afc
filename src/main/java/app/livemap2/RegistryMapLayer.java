package app.livemap2;

import android.content.Context;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import app.map.marker.MapViewState;
import app.map.util.MapStateRegistry;
import app.maps.ZoomMode;
import de.talnolor.maps.data.MapData;
import map.ui.MapDataCallback;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows the items of a map view model's registry: each visible item whose state is not
 * invalidated gets its map data, which its state then holds; an item added with a zoom mode has
 * the map zoom to its data.
 */
public abstract class RegistryMapLayer<T> extends AbstractLiveMapLoader<T, MapData> {
    public final MapStateRegistry<T> registry;
    public final LiveData<List<T>> shown;
    public final MapDataCallback callback;

    public RegistryMapLayer(MapStateRegistry<T> registry, MapDataCallback callback) {
        this.registry = registry;
        this.callback = callback;
        this.shown = Transformations.map(registry.statesLiveData, states -> {
            List<T> items = new ArrayList<>();
            for (Map.Entry<T, MapViewState> entry : states.entrySet()) {
                if (entry.getValue().visible && !entry.getValue().pendingUpdate) {
                    items.add(entry.getKey());
                }
            }
            return items;
        });
    }

    /** The item's map data, with its items loaded. */
    public abstract MapData createMapData(T item, Context context);

    @Override
    public boolean canObserve() {
        return true;
    }

    @Override
    public LiveData<List<T>> getLiveData() {
        return shown;
    }

    @Override
    public final MapData toMapData(T item, Context context) {
        MapData mapData = createMapData(item, context);
        MapViewState state = registry.states.get(item);
        if (state != null) {
            state.mapData = mapData;
            if (state.state != ZoomMode.NONE) {
                callback.onMapDataLoaded(mapData);
            }
        }
        return mapData;
    }
}
