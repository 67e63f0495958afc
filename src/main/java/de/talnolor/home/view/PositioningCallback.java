/*
 * Reports the outcome of a position lookup: the position, one of four statuses, and whether its
 * accuracy was sufficient.
 */
package de.talnolor.home.view;

import de.talnolor.positioning.GeoPositioning;

public interface PositioningCallback {
    void onPositionResult(GeoPositioning position, PositionStatus status, boolean isSatisfiedAccuracy);

    enum PositionStatus {
        ERROR_NOTFOUND,
        ERROR_INACTIVE,
        TIMEOUT,
        FOUND
    }
}
