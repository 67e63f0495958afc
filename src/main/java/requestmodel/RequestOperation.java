package requestmodel;

import de.talnolor.data.Location;

import app.connection.request.TripRequest;

/**
 * A change applied in place to the held connection request through
 * {@link ConnectionRequestViewModel.RequestState#apply}.
 */
public enum RequestOperation {

    /**
     * Start and target trade places. The vias are reversed with their durations, so the trip
     * back passes them in the opposite order.
     */
    SWITCH_DIRECTIONS {
        @Override
        public void apply(TripRequest request) {
            Location start = request.startLocation;
            request.startLocation = request.targetLocation;
            request.targetLocation = start;
            Location[] vias = request.viaLocations;
            if (vias != null) {
                int[] durations = request.viaDurations;
                // Only the filled slots change places; empty slots stay where they are.
                int[] used = new int[vias.length];
                int count = 0;
                for (int i = 0; i < vias.length; i++) {
                    if (vias[i] != null) {
                        used[count++] = i;
                    }
                }
                for (int i = 0, j = count - 1; i < j; i++, j--) {
                    int a = used[i];
                    int b = used[j];
                    Location via = vias[a];
                    vias[a] = vias[b];
                    vias[b] = via;
                    if (durations != null && b < durations.length) {
                        int duration = durations[a];
                        durations[a] = durations[b];
                        durations[b] = duration;
                    }
                }
            }
        }
    };

    public abstract void apply(TripRequest request);
}
