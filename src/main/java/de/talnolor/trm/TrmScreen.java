/*
 * Enumerates app screens, from connection and departure searches to map, details and home.
 */
package de.talnolor.trm;

public enum TrmScreen {
    CONNECTION_REQUEST,
    CONNECTION_OVERVIEW,
    CONNECTION_DETAILS,
    DEPARTURE_REQUEST,
    DEPARTURE_RESULTS,
    MOBILITY_MAP,
    JOURNEY_DETAILS,
    LOCATION_DETAILS,
    HOME;
}
