package app.livemap2;

import android.content.Context;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import app.format.LocationIconProvider;
import app.journey2.LocationSearch;
import app.map.marker.MapViewState;
import app.map.util.MapStateRegistry;
import app.map2.MapDataBuilder;
import app.maps.ZoomMode;
import de.talnolor.data.Location;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.data.MapData;
import de.talnolor.utils.GraphicUtils;
import map.ui.MapDataCallback;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Shows the event lists added to the map view model: each visible, not invalidated list gets map
 * data with a marker at each of its locations, which its state then holds.
 */
public final class EventListMapLayer extends AbstractLiveMapLoader<LocationSearch, MapData> {
    public final MapStateRegistry<LocationSearch> registry;
    public final LiveData<List<LocationSearch>> shown;
    public final MapDataCallback callback;

    public EventListMapLayer(MapStateRegistry<LocationSearch> registry, MapDataCallback callback) {
        this.registry = registry;
        this.callback = callback;
        this.shown = Transformations.map(registry.statesLiveData, states -> {
            List<LocationSearch> lists = new ArrayList<>();
            for (Map.Entry<LocationSearch, MapViewState> entry : states.entrySet()) {
                if (entry.getValue().visible && !entry.getValue().pendingUpdate) {
                    lists.add(entry.getKey());
                }
            }
            return lists;
        });
    }

    @Override
    public boolean canObserve() {
        return true;
    }

    @Override
    public LiveData<List<LocationSearch>> getLiveData() {
        return shown;
    }

    @Override
    public MapData toMapData(LocationSearch events, Context context) {
        Vector<LocationParams> markers = new Vector<>();
        MapData mapData = new MapDataBuilder(context, markers, callback);
        // each event location shows its location icon, as a location marker does
        for (Location location : events.getLocations()) {
            markers.add(new LocationParams(location, GraphicUtils.scale(new LocationIconProvider(context, location).getBitmap(), mapData.markerDiameter), LocationParamsType.NORMAL));
        }
        MapViewState state = registry.states.get(events);
        if (state != null) {
            state.mapData = mapData;
        }
        mapData.load();
        // a list added with a zoom mode has the map zoom to its markers
        if (state != null && state.state != ZoomMode.NONE) {
            callback.onMapDataLoaded(mapData);
        }
        return mapData;
    }
}
