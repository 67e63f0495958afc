/*
 * Declares no members and inherits everything from HCIServiceResult_GenericTripSearch, alongside
 * the reconstruction and trip search results.
 */
package de.talnolor.hci.model;

public class HCIServiceResult_SearchOnTrip extends HCIServiceResult_GenericTripSearch {

}
