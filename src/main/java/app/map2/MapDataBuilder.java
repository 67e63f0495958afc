package app.map2;

import android.content.Context;

import de.talnolor.maps.LocationParams;
import de.talnolor.maps.data.MapData;

import java.util.Vector;

import map.ui.MapDataCallback;

/**
 * Map data made of given location markers only, without shapes.
 */
public class MapDataBuilder extends MapData {

    public final Vector<LocationParams> params;

    public MapDataBuilder(Context context, Vector<LocationParams> params, MapDataCallback dataLoader) {
        super(context, dataLoader);
        this.params = params;
    }

    @Override
    public void loadItems() {
        mapShapes = new Vector<>();
        // A copy, so the given list can change without touching the loaded markers.
        locations = new Vector<>(params);
    }
}
