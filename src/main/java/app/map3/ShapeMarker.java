package app.map3;

import mapmodel.Disposable;

import de.talnolor.maps.marker.MapMarker;

/**
 * A marker that exposes its native shape and can be marked invalid.
 */
public interface ShapeMarker extends MapMarker {
    Disposable getNativeShape();

    void markInvalid();
}
