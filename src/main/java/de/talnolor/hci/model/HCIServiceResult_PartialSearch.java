/*
 * Adds nothing to HCIServiceResult_TripSearch, so an instanceof check for the trip search result
 * also matches this type.
 */
package de.talnolor.hci.model;

public class HCIServiceResult_PartialSearch extends HCIServiceResult_TripSearch {

}
