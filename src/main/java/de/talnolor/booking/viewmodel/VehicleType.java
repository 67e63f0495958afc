package de.talnolor.booking.viewmodel;

/**
 * Kind of vehicle of an e-mobility offer. The order matters: icons are chosen by ordinal
 * (1 is a pedelec, 2 an e-car).
 */
public enum VehicleType {
    TYPE_UNKNOWN,
    TYPE_PEDELEC,
    TYPE_ECAR
}
