/*
 * Exposes origin and destination names and start and end GeoLocations.
 */
package booking.serializers;

import de.talnolor.booking.service.GeoLocation;

public interface TripLocations {

    String getOriginName();

    String getDestinationName();

    GeoLocation getStartLocation();

    GeoLocation getEndLocation();
}
