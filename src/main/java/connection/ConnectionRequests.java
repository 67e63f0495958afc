package connection;

import app.connection.request.TripRequest;

/**
 * Creates connection requests.
 */
public final class ConnectionRequests {

    private ConnectionRequests() {
    }

    /**
     * @return a new connection request without start, target and time
     */
    public static TripRequest create() {
        return new TripRequest(null, null, null);
    }
}
