package app.kml;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;

import com.google.maps.android.data.Feature;
import com.google.maps.android.data.Renderer;

import java.util.HashMap;

public class StyleRegistry extends Renderer {

    public final void reset(HashMap<Object, Object> objects) {
        throw null;
    }

    /**
     * Removes each value by the first type it matches: marker, then polyline, then polygon.
     * Values matching none are skipped, keys are ignored and the map is not cleared.
     */
    public final void releaseAll(HashMap<? extends Feature, Object> objects) {
        for (Object value : objects.values()) {
            if (value instanceof Marker) {
                ((Marker) value).remove();
                continue;
            }
            if (value instanceof Polyline) {
                ((Polyline) value).remove();
                continue;
            }
            if (value instanceof Polygon) {
                // A RemoteException is rethrown unchecked, which ends the loop and leaves any
                // later values unreleased.
                ((Polygon) value).remove();
            }
        }
    }

    protected StyleRegistry() {
        super(null, null, null, null, null, null, null);
    }
}
