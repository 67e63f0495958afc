/*
 * Chooses the indoor floor plan to show on the map and keeps the floor chooser in step with it.
 * The constructor registers three MapEventObserver instances: visible-location changes and camera
 * events lead to updateFloor, and a floor selection loads a connection for that floor and shows
 * its tile layer. updateFloor finds the nearest qualifying location around the camera, posts its
 * floors to the MellaRexViewModel and swaps the layer through showFloorLayer. These paths share
 * fields for the camera event, the last chosen location, the current layer, the pending request
 * listener and the per-floor connection cache.
 */
package app.livemap2;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import app.connection.request.EmptyRequestListener;
import app.connection.request.HciConnectionRequestService;
import app.connection.request.RequestController;
import app.databinding.LiveDataObserving;
import app.mellarex.MellaRexViewModel;
import app.journey2.Connection;
import app.journey2.ConnectionList;
import app.journey2.RankedItem;
import app.journey2.SegmentCollector;
import app.map.marker.MapViewState;
import app.map.reachability.SimpleTileProvider;
import app.map.reachability.TaskRunnable;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.GeoRect;
import de.talnolor.data.Location;
import de.talnolor.data.request.RequestError;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.data.MapData;
import de.talnolor.maps.events.CameraEvent;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GeoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

public class IndoorFloorController {
    /**
     * Last camera event, set by the kind-1 observer; while it is null, bounds and camera distances
     * are unknown.
     */
    public CameraEvent cameraEvent;
    public final Context context;
    /**
     * Listener of the running floor request; the kind-2 observer detaches it and cancels the
     * requester before replacing it.
     */
    public FloorRequestCallback floorRequest;
    /**
     * Tile layer now on the map, or null; showFloorLayer removes it before adding another, so at
     * most one is shown.
     */
    public SimpleTileProvider floorLayer;
    public final MapViewModel mapViewModel;
    public final MapComponent mapComponent;
    /**
     * Location whose floors were last chosen; kept as a fallback while within 2000 of the camera
     * and cleared once farther away.
     */
    public volatile Location currentLocation;
    public final RequestController requester;
    /**
     * Connections received per floor key string; the kind-2 observer reads it to reuse a
     * connection instead of requesting that floor again.
     */
    public final Map<String, Connection> resultsByKey = new HashMap<>();

    /**
     * Receives the outcome of one floor request and hands the connection or error to the UI thread
     * through TaskRunnable.
     */
    public class FloorRequestCallback extends EmptyRequestListener {
        public final IndoorFloorController controller = IndoorFloorController.this;
        public final String key;
        public final MapViewState result;

        public FloorRequestCallback(MapViewState result, String key) {
            this.key = key;
            this.result = result;
        }

        @Override
        public void onResultReceived(Connection connection, ConnectionList allConnections) {
            // Only the first connection for a key is cached; a null key caches nothing, but the
            // connection is still handed on.
            if (key != null && !IndoorFloorController.this.resultsByKey.containsKey(key)) {
                IndoorFloorController.this.resultsByKey.put(key, connection);
            }
            AppUtils.runOnUiThread(new TaskRunnable(this, connection));
        }

        @Override
        public void onResult(RequestError error) {
            AppUtils.runOnUiThread(new TaskRunnable(this, error));
        }
    }

    /**
     * Each observer is a MapEventObserver of one kind: 0 for locations in view, 1 for camera
     * events, 2 for floor selection.
     */
    public IndoorFloorController(Context context, MapViewModel mapViewModel,
            LiveData<Vector<LocationParams>> viewLocationData, MapComponent mapComponent, LifecycleOwner lifecycleOwner) {
        this.context = context;
        this.mapViewModel = mapViewModel;
        this.mapComponent = mapComponent;
        viewLocationData.observe(lifecycleOwner, new MapEventObserver(this, 0));
        // The requester is assigned before the kind-2 observer is registered, since that
        // observer's branch uses it and LiveData may call it on registration.
        this.requester = new HciConnectionRequestService(context, null);
        LiveDataObserving.observe(mapViewModel.cameraEvent, lifecycleOwner, IndoorFloorController.class.getName(), new MapEventObserver(this, 1));
        LiveData<RankedItem> selectedFloor = mapViewModel.floorSelection;
        selectedFloor.observe(lifecycleOwner, new MapEventObserver(this, 2));
    }

    /**
     * Returns the given locations (none when null) followed by those of the active connection's
     * map data whose point lies inside the current camera bounds; a location found in both sources
     * appears twice.
     */
    public final List<LocationParams> getLocationsInView(Vector<LocationParams> locationsCurrentlyInView) {
        List<LocationParams> validLocations = new LinkedList<>();
        if (locationsCurrentlyInView != null) {
            validLocations.addAll(locationsCurrentlyInView);
        }
        Map.Entry<Connection, MapViewState> entry = mapViewModel.getActiveConnection();
        if (entry != null) {
            MapData mapData = entry.getValue().mapData;
            if (mapData != null) {
                Vector<LocationParams> allLocations = mapData.getLocations();
                GeoPoint[] bounds = cameraEvent != null ? cameraEvent.getBounds() : null;
                // Bounds are used only when there are exactly two non-null corner points;
                // otherwise only the given locations come back.
                if (bounds != null && bounds.length == 2 && bounds[0] != null && bounds[1] != null) {
                    for (LocationParams locationParams : allLocations) {
                        if (GeoUtils.isPointInRect(locationParams.getLocation().getPoint(), new GeoRect(bounds[1], bounds[0]))) {
                            validLocations.add(locationParams);
                        }
                    }
                }
            }
        }
        return validLocations;
    }

    /**
     * Long.MAX_VALUE stands for an unknown distance, so such a location never wins the
     * nearest-location comparison and never passes the 2000 limit in updateFloor.
     */
    public final long distanceToCamera(Location location) {
        GeoPoint point = location.getPoint();
        GeoPoint cameraCenter = cameraEvent != null ? cameraEvent.getCenter() : null;
        return (point == null || cameraCenter == null) ? Long.MAX_VALUE : GeoUtils.distance(point, cameraCenter);
    }

    // Picks the floors of the nearest location with single-level floor info and updates the chooser and floor layer.
    public final void updateFloor(List<LocationParams> validLocations) {
        List<RankedItem> foundFloor = null;
        // Offline or without a context, nothing is changed or posted: the current layer, chooser
        // and indoor setting stay as they are.
        if (context != null && AppUtils.isDeviceOnline(context)) {
            // Below zoom 12, or with no camera event yet, the search is skipped and foundFloor
            // stays null, which removes the layer and posts an empty floor list.
            if (cameraEvent != null && !(cameraEvent.getZoom() < 12.0f)) {
                int currentFloor = 0;
                Location bestLocation = null;
                for (LocationParams locationParams : validLocations) {
                    if (locationParams != null) {
                        Location location = locationParams.getLocation();
                        if (location != null) {
                            // The main mast, when present, stands in for the location, so both
                            // floor info and camera distance come from it.
                            Location mainMast = location.getMainMast();
                            if (mainMast != null) {
                                location = mainMast;
                            }
                            SegmentCollector floorInfo = location.getFloorInfo();
                            if (floorInfo != null) {
                                List<RankedItem> list = floorInfo.flattenSegments();
                                boolean hasSegments = false;
                                int totalRows = 0;
                                int startPosition = Integer.MAX_VALUE;
                                int lastRow = Integer.MIN_VALUE;
                                // One pass counts row changes between consecutive items, finds the
                                // lowest column and notes whether any item lies off (0,0).
                                // Example: rows 0,0,0 with columns -1,0,1 give one row, start -1
                                // and segments present; rows 0,1 give two rows, and the location
                                // is skipped.
                                for (RankedItem rankedItem : list) {
                                    if (rankedItem != null) {
                                        if (rankedItem.row != lastRow) {
                                            totalRows++;
                                            lastRow = rankedItem.row;
                                        }
                                        startPosition = Math.min(startPosition, rankedItem.column);
                                        if (rankedItem.row != 0 || rankedItem.column != 0) {
                                            hasSegments = true;
                                        }
                                    }
                                }
                                // The location qualifies only if some item in the lowest column
                                // has a non-zero rank.
                                boolean unranked = true;
                                if (hasSegments && totalRows <= 1) {
                                    Iterator it = list.iterator();
                                    while (true) {
                                        if (!it.hasNext()) {
                                            break;
                                        }
                                        RankedItem rankedItem2 = (RankedItem) it.next();
                                        if (rankedItem2 != null && rankedItem2.column == startPosition && rankedItem2.rank != 0) {
                                            unranked = false;
                                            break;
                                        }
                                    }
                                    // The nearest qualifying location wins, and on equal distance
                                    // the earlier one is kept; its lowest column becomes the floor
                                    // column.
                                    if (!unranked && (bestLocation == null || distanceToCamera(location) < distanceToCamera(bestLocation))) {
                                        currentFloor = startPosition;
                                        bestLocation = location;
                                    }
                                }
                            }
                        }
                    }
                }
                // With no qualifying location, the previous one is reused while within 2000 of the
                // camera; this path takes the lowest column without the row and rank checks.
                if (bestLocation == null && this.currentLocation != null) {
                    if (distanceToCamera(this.currentLocation) < 2000) {
                        SegmentCollector floorInfo2 = this.currentLocation.getFloorInfo();
                        if (floorInfo2 != null) {
                            int startPosition2 = Integer.MAX_VALUE;
                            for (RankedItem rankedItem3 : floorInfo2.flattenSegments()) {
                                startPosition2 = Math.min(startPosition2, rankedItem3.column);
                            }
                            currentFloor = startPosition2;
                            bestLocation = this.currentLocation;
                        }
                    } else {
                        this.currentLocation = null;
                    }
                }
                // The floors are the items of the chosen column with non-zero rank; for example,
                // column -1 holding ranks 1 and 2 yields two floors. The location is remembered
                // for the next call.
                if (bestLocation != null) {
                    this.currentLocation = bestLocation;
                    foundFloor = new LinkedList<>();
                    SegmentCollector floorInfo3 = bestLocation.getFloorInfo();
                    if (floorInfo3 != null) {
                        for (RankedItem rankedItem4 : floorInfo3.flattenSegments()) {
                            if (rankedItem4 != null && rankedItem4.column == currentFloor && rankedItem4.rank != 0) {
                                foundFloor.add(rankedItem4);
                            }
                        }
                    } else {
                        foundFloor = null;
                    }
                } else {
                    foundFloor = null;
                }
            }
            MellaRexViewModel mellaRexViewModel = mapViewModel.mellaRexViewModel;
            if (foundFloor != null) {
                // A single floor is shown directly. With several, the user's selection is kept if
                // its key string matches one of them; otherwise the selection is cleared and no
                // layer is shown. With none, the layer is removed.
                if (foundFloor.size() == 1) {
                    showFloorLayer(foundFloor.get(0));
                } else if (foundFloor.size() > 1) {
                    RankedItem selectedFloor = mellaRexViewModel.selectedFloor.getValue();
                    boolean hasSelectedFloor = false;
                    if (selectedFloor != null) {
                        Iterator<RankedItem> it2 = foundFloor.iterator();
                        while (true) {
                            if (!it2.hasNext()) {
                                break;
                            } else if (it2.next().toKeyString().equals(selectedFloor.toKeyString())) {
                                hasSelectedFloor = true;
                                break;
                            }
                        }
                    }
                    if (hasSelectedFloor) {
                        showFloorLayer(mellaRexViewModel.selectedFloor.getValue());
                    } else {
                        mellaRexViewModel.selectedFloor.postValue(null);
                        showFloorLayer(null);
                    }
                } else {
                    showFloorLayer(null);
                }
            } else {
                showFloorLayer(null);
            }
            if (this.mapComponent != null) {
                // The map's own indoor display is enabled exactly when no floor list was found,
                // and disabled while floors from here are offered.
                this.mapComponent.setIndoorEnabled(foundFloor == null || foundFloor.size() == 0);
            }
            MellaRexViewModel mellaRexViewModel2 = mapViewModel.mellaRexViewModel;
            // The chooser always receives a list, empty when nothing was found, sorted by
            // RankedItem's natural order; the sort reorders foundFloor itself after the layer has
            // been chosen.
            List<RankedItem> floors = foundFloor == null ? new ArrayList<>() : foundFloor;
            Objects.requireNonNull(mellaRexViewModel2);
            Collections.sort(floors);
            mellaRexViewModel2.floors.postValue(floors);
        }
    }

    /**
     * The old layer is removed even when no new one can be made; a null item or null context
     * leaves the map without a floor layer.
     */
    public final void showFloorLayer(RankedItem rankedItem) {
        if (this.floorLayer != null) {
            this.mapComponent.removeLayer(this.floorLayer);
            this.floorLayer = null;
        }
        if (rankedItem != null && this.context != null) {
            this.floorLayer = new SimpleTileProvider(rankedItem, this.context);
            this.mapComponent.addLayer(this.floorLayer);
        }
    }
}
