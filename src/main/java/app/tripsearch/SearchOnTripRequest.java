/*
 * Adapts the HCI search-on-trip request to both builder interfaces so RequestOptionsBuilder can
 * fill it.
 */
package app.tripsearch;

import de.talnolor.hci.model.HCIServiceRequest_SearchOnTrip;

public class SearchOnTripRequest extends HCIServiceRequest_SearchOnTrip implements TripRequestLocations, TripRequestOptions {
}
