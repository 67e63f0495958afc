package app.livemap2;

import android.content.Context;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import app.journey2.Connection;
import app.map.marker.MapViewState;
import app.map.util.MapStateRegistry;
import app.maps.ZoomMode;
import app.map2.RouteMapData;
import de.talnolor.maps.data.MapData;
import map.ui.MapDataCallback;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows the connections added to the map view model as routes: each visible connection whose state
 * is not invalidated gets its route map data, which its state then holds.
 */
public final class ConnectionMapLayer extends AbstractLiveMapLoader<Connection, MapData> {
    public final MapStateRegistry<Connection> registry;
    public final LiveData<List<Connection>> shown;
    public final MapDataCallback callback;

    public ConnectionMapLayer(MapStateRegistry<Connection> registry, MapDataCallback callback) {
        this.registry = registry;
        this.callback = callback;
        this.shown = Transformations.map(registry.statesLiveData, states -> {
            List<Connection> connections = new ArrayList<>();
            for (Map.Entry<Connection, MapViewState> entry : states.entrySet()) {
                if (entry.getValue().visible && !entry.getValue().pendingUpdate) {
                    connections.add(entry.getKey());
                }
            }
            return connections;
        });
    }

    @Override
    public boolean canObserve() {
        return true;
    }

    @Override
    public LiveData<List<Connection>> getLiveData() {
        return shown;
    }

    @Override
    public MapData toMapData(Connection connection, Context context) {
        MapData mapData = new RouteMapData(context, connection, callback);
        MapViewState state = registry.states.get(connection);
        if (state != null) {
            state.mapData = mapData;
        }
        mapData.load();
        // a connection added with a zoom mode has the map zoom to its route
        if (state != null && state.state != ZoomMode.NONE) {
            callback.onMapDataLoaded(mapData);
        }
        return mapData;
    }
}
