/*
 * Serves the three observers that IndoorFloorController registers, with kind choosing the
 * behaviour. Kind 0 runs updateFloor on the locations in view. Kind 1 stores the camera event and,
 * in one configuration case, reruns updateFloor. Any other kind treats the value as a floor
 * selection: it reuses a cached connection or starts a request, then shows that floor's layer.
 */
package app.livemap2;

import androidx.lifecycle.Observer;

import app.journey2.Connection;
import app.journey2.RankedItem;
import app.journey3.CommonUtils;
import app.map.marker.MapViewState;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.events.CameraEvent;

import java.util.Map;
import java.util.Vector;

public final class MapEventObserver implements Observer {
    /**
     * 0, 1, or any other value for floor selection, as set in the IndoorFloorController
     * constructor.
     */
    public final int kind;
    public final IndoorFloorController owner;

    public MapEventObserver(IndoorFloorController indoorFloorController, int i) {
        this.kind = i;
        this.owner = indoorFloorController;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                IndoorFloorController indoorFloorController = this.owner;
                indoorFloorController.updateFloor(indoorFloorController.getLocationsInView((Vector) obj));
                return;
            case 1:
                IndoorFloorController indoorFloorController2 = this.owner;
                indoorFloorController2.cameraEvent = (CameraEvent) obj;
                MapConfiguration configuration = indoorFloorController2.mapViewModel.mapConfiguration.getValue();
                // updateFloor runs only when a mobility map configuration exists and its enabled
                // flag is not true; otherwise the event is just stored. The null list means only
                // the active connection's locations inside the camera bounds are used.
                if (!(configuration == null || configuration.getMobilityMapConfiguration() == null || CommonUtils.isTrue(configuration.getMobilityMapConfiguration().getEnabled()))) {
                    indoorFloorController2.updateFloor(indoorFloorController2.getLocationsInView((Vector) null));
                    return;
                }
                return;
            default:
                IndoorFloorController indoorFloorController3 = this.owner;
                RankedItem rankedItem = (RankedItem) obj;
                Map.Entry<Connection, MapViewState> findConnectionEntry = indoorFloorController3.mapViewModel.getActiveConnection();
                // A null selection looks up nothing, so it falls to the request branch or, without
                // an active connection, only clears the layer.
                Connection connection = rankedItem == null ? null : indoorFloorController3.resultsByKey.get(rankedItem.toKeyString());
                if (connection != null) {
                    MapViewState value = null;
                    if (findConnectionEntry != null) {
                        value = findConnectionEntry.getValue();
                    }
                    // The active view state is invalidated before the cached connection is added.
                    if (value != null) {
                        value.invalidate();
                    }
                    indoorFloorController3.mapViewModel.addConnection(connection);
                } else if (findConnectionEntry != null) {
                    // The earlier listener is detached before cancelling, so it receives nothing
                    // from the cancelled request.
                    IndoorFloorController.FloorRequestCallback floorRequestCallback = indoorFloorController3.floorRequest;
                    if (floorRequestCallback != null) {
                        indoorFloorController3.requester.removeListener(floorRequestCallback);
                        indoorFloorController3.requester.onCancel();
                    }
                    // The new listener carries the selection's key so its result is cached under
                    // it.
                    indoorFloorController3.floorRequest = indoorFloorController3.new FloorRequestCallback(findConnectionEntry.getValue(), rankedItem != null ? rankedItem.toKeyString() : null);
                    indoorFloorController3.requester.addListener(indoorFloorController3.floorRequest);
                    indoorFloorController3.requester.onResultSelected(findConnectionEntry.getKey(), null, rankedItem);
                }
                // Runs on every path, including when no active connection exists.
                indoorFloorController3.showFloorLayer(rankedItem);
                return;
        }
    }
}
