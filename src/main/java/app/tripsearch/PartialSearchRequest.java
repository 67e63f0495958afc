/*
 * Adapts the HCI partial-search request to TripRequestOptions so RequestOptionsBuilder can fill
 * its options.
 */
package app.tripsearch;

import de.talnolor.hci.model.HCIServiceRequest_PartialSearch;

public class PartialSearchRequest extends HCIServiceRequest_PartialSearch implements TripRequestOptions {
}
