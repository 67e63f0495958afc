package de.talnolor.positioning.request;

/**
 * Creates location requests whose outcome nobody listens to. Such a request only makes the
 * location service fetch a fresh fix, which then serves as its last known location.
 */
public final class LocationRequestFactory {

    public static LocationServiceRequest create() {
        return new LocationServiceRequest(new NoOpLocationServiceRequest.NullLocationListener());
    }
}
