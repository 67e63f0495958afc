/*
 * Immutable holder that groups a connection request, a journey section and a map view state with
 * three flags for loading, visibility and enabled state. It stores exactly what the constructor
 * receives and has no behaviour of its own.
 */
package app.map.util;

import app.journey2.Connection;
import app.journey2.JourneySection;
import app.map.marker.MapViewState;

public final class MapRequestState {
    public final Connection request;
    public final JourneySection pricing;
    public final MapViewState stateHolder;
    public final boolean isLoading;
    public final boolean isVisible;
    public final boolean isEnabled;

    public MapRequestState(
            Connection request,
            JourneySection pricing,
            MapViewState stateHolder,
            boolean isLoading,
            boolean isVisible,
            boolean isEnabled) {

        this.request = request;
        this.pricing = pricing;
        this.stateHolder = stateHolder;
        this.isLoading = isLoading;
        this.isVisible = isVisible;
        this.isEnabled = isEnabled;
    }
}
