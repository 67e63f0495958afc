package de.talnolor.positioning;

/**
 * Holds a positioning and an integer status as final fields.
 */
public class PositioningResult {
    public final GeoPositioning positioning;
    public final int status;

    public PositioningResult(GeoPositioning pPos, int pStatus,
                             ILocationServiceListener.ErrorType pError) {
        status = pStatus;
        positioning = pPos;
    }
}
