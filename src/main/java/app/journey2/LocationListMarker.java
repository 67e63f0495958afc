package app.journey2;

/**
 * Tags the LocationList constructor; never instantiated, callers pass null.
 */
public final class LocationListMarker {

    private LocationListMarker() {
    }
}
