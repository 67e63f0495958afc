/*
 * An indexed list of journeys with stops, plus load state, filter, request error and messages.
 */
package app.journey2;

import app.search.LocationItem;
import de.talnolor.data.request.RequestError;

public interface SectionList extends MessageHolder {
    boolean isLoaded();
    boolean isEmpty();

    int size();

    JourneyWithStops get(int sectionIndex);

    LocationItem getFilter();

    RequestError getRequest();

    DateTime getLocations();
}
