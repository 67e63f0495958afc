package app.livemap2;

import android.content.Context;
import app.map.util.MapStateRegistry;
import app.map2.LocationMapData;
import de.talnolor.maps.data.MapData;
import map.ui.MapDataCallback;
import mapcontent.LocationContent;

/**
 * Shows the locations added to the map view model as markers: each visible location whose state
 * is not invalidated gets its location map data (a marker of its type), which its state then holds.
 */
public final class LocationMapLayer extends RegistryMapLayer<LocationContent> {

    public LocationMapLayer(MapStateRegistry<LocationContent> registry, MapDataCallback callback) {
        super(registry, callback);
    }

    @Override
    public MapData createMapData(LocationContent content, Context context) {
        // LocationMapData builds its marker as it is made
        return new LocationMapData(context, content.getLocation(), content.getType(), callback);
    }
}
