package de.talnolor.maps.component;

/**
 * How the bearing of the map follows the device while the current position is followed.
 */
public enum BearingUpdateMode {
    /** The bearing is not changed by the device. */
    REGULAR,
    /** The map turns with the compass of the device. */
    ACTIVE_COMPASS
}
