package de.talnolor.positioning;

/**
 * Receives the outcome of a {@link de.talnolor.positioning.request.LocationServiceRequest}: a
 * found position, an error or a timeout.
 *
 * @see de.talnolor.positioning.LocationService
 */
public interface ILocationServiceListener {

    /**
     * Why a location request failed.
     */
    enum ErrorType {
        /** No position could be determined. */
        ERR_NOT_AVAILABLE,
        /** No location provider is enabled. */
        ERR_NO_PROVIDER,
        /** The location permission is not granted. */
        PERMISSION_DENIED,
        /** The connection to the location service was lost. */
        SERVICE_DISCONNECTED
    }

    void onError(ErrorType errorType);

    void onLocationFound(GeoPositioning positioning);

    void onTimeout();
}
