package app.livemap2;

import android.content.Context;
import app.journey2.Connection;
import app.map.util.MapStateRegistry;
import app.map2.RouteMapData;
import de.talnolor.maps.data.MapData;
import map.ui.MapDataCallback;

/**
 * Shows the connections added to the map view model as routes: each visible connection whose state
 * is not invalidated gets its route map data, which its state then holds.
 */
public final class ConnectionMapLayer extends RegistryMapLayer<Connection> {

    public ConnectionMapLayer(MapStateRegistry<Connection> registry, MapDataCallback callback) {
        super(registry, callback);
    }

    @Override
    public MapData createMapData(Connection connection, Context context) {
        return new RouteMapData(context, connection, callback).load();
    }
}
