/*
 * Trip-search request passed to TripRequestBuilder.fillTripSearch, implementing both builder
 * interfaces.
 */
package app.tripsearch;

import de.talnolor.hci.model.HCIServiceRequest_TripSearch;

public class TripSearchRequest extends HCIServiceRequest_TripSearch implements TripRequestLocations, TripRequestOptions {
}
