/*
 * Declares no members; all of its state comes from HCIServiceResult_GenericTripSearch, and it is
 * not a subtype of the trip search result.
 */
package de.talnolor.hci.model;

public class HCIServiceResult_Reconstruction extends HCIServiceResult_GenericTripSearch {

}
