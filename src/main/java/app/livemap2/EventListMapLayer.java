package app.livemap2;

import android.content.Context;
import app.format.LocationIconProvider;
import app.journey2.LocationSearch;
import app.map.util.MapStateRegistry;
import app.map2.MapDataBuilder;
import de.talnolor.data.Location;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.data.MapData;
import de.talnolor.utils.GraphicUtils;
import map.ui.MapDataCallback;
import java.util.Vector;

/**
 * Shows the event lists added to the map view model: each visible, not invalidated list gets map
 * data with a marker at each of its locations, which its state then holds.
 */
public final class EventListMapLayer extends RegistryMapLayer<LocationSearch> {

    public EventListMapLayer(MapStateRegistry<LocationSearch> registry, MapDataCallback callback) {
        super(registry, callback);
    }

    @Override
    public MapData createMapData(LocationSearch events, Context context) {
        Vector<LocationParams> markers = new Vector<>();
        MapData mapData = new MapDataBuilder(context, markers, callback);
        // each event location shows its location icon, as a location marker does
        for (Location location : events.getLocations()) {
            markers.add(new LocationParams(location, GraphicUtils.scale(new LocationIconProvider(context, location).getBitmap(), mapData.markerDiameter), LocationParamsType.NORMAL));
        }
        return mapData.load();
    }
}
