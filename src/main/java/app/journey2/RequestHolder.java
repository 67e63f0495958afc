/*
 * Contract for an object that exposes a TripRequest.
 */
package app.journey2;

import app.connection.request.TripRequest;

public interface RequestHolder {
    TripRequest getReqParams();
}
