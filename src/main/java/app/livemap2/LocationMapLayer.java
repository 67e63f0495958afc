package app.livemap2;

import android.content.Context;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import app.map.marker.MapViewState;
import app.map.util.MapStateRegistry;
import app.map2.LocationMapData;
import app.maps.ZoomMode;
import de.talnolor.maps.data.MapData;
import map.ui.MapDataCallback;
import mapcontent.LocationContent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows the locations added to the map view model as markers: each visible location whose state
 * is not invalidated gets its location map data (a marker of its type), which its state then holds.
 */
public final class LocationMapLayer extends AbstractLiveMapLoader<LocationContent, MapData> {
    public final MapStateRegistry<LocationContent> registry;
    public final LiveData<List<LocationContent>> shown;
    public final MapDataCallback callback;

    public LocationMapLayer(MapStateRegistry<LocationContent> registry, MapDataCallback callback) {
        this.registry = registry;
        this.callback = callback;
        this.shown = Transformations.map(registry.statesLiveData, states -> {
            List<LocationContent> locations = new ArrayList<>();
            for (Map.Entry<LocationContent, MapViewState> entry : states.entrySet()) {
                if (entry.getValue().visible && !entry.getValue().pendingUpdate) {
                    locations.add(entry.getKey());
                }
            }
            return locations;
        });
    }

    @Override
    public boolean canObserve() {
        return true;
    }

    @Override
    public LiveData<List<LocationContent>> getLiveData() {
        return shown;
    }

    @Override
    public MapData toMapData(LocationContent content, Context context) {
        MapData mapData = new LocationMapData(context, content.getLocation(), content.getType(), callback);
        MapViewState state = registry.states.get(content);
        if (state != null) {
            state.mapData = mapData;
        }
        // a location added with a zoom mode has the map zoom to it
        if (state != null && state.state != ZoomMode.NONE) {
            callback.onMapDataLoaded(mapData);
        }
        return mapData;
    }
}
