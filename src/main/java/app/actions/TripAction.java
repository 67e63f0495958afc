/*
 * Callback contract for opening a trip from a location item.
 */
package app.actions;

import app.search.LocationItem;

public interface TripAction {

    void openTrip(LocationItem locationItem);
}
