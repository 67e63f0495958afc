/*
 * Declares no members; it inherits everything from HCIServiceResult_GenericTripSearch and is the
 * parent of the partial search result.
 */
package de.talnolor.hci.model;

public class HCIServiceResult_TripSearch extends HCIServiceResult_GenericTripSearch {

}
