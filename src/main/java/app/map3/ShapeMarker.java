/*
 * Map marker that exposes its native Marker and can be invalidated.
 */
package app.map3;

import com.google.android.gms.maps.model.Marker;

import de.talnolor.maps.marker.MapMarker;

public interface ShapeMarker extends MapMarker {
    Marker getNativeShape();

    void markInvalid();
}
