/*
 * Holds a set of map filters that is fixed once built: an optional connection and an optional
 * journey, each paired with a weak reference to its map data, plus a list of geo points. equals
 * and hashCode cover all five fields, which gives the class value semantics. copy$default builds a
 * changed copy: for each field it keeps the original value when that field's bit is set in the
 * mask. collectGeoPoints gathers the points of line shapes and of located markers from a map data
 * object.
 */
package app.map2;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Journey;
import de.talnolor.data.Location;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.MapLine;
import de.talnolor.maps.MapShape;
import de.talnolor.maps.data.MapData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.core.ListFormatter;
import app.journey2.Connection;
import kotlin.collections.EmptyList;
import app.text.TextBuilders;

public final class ConnectionJourneyFilter {
    public final Connection connectionFilter;
    /**
     * The filter holds the map data weakly, so it does not keep that data alive. WeakReference
     * does not override equals, so two filters compare equal only when they hold the very same
     * reference objects, not merely the same map data.
     */
    public final WeakReference<MapData> connectionMapData;
    public final Journey journeyFilter;
    public final WeakReference<MapData> journeyMapData;
    public final List<GeoPoint> geoPoints;

    public ConnectionJourneyFilter(Connection connectionFilter, WeakReference<MapData> connectionMapData, Journey journeyFilter, WeakReference<MapData> journeyMapData, List<? extends GeoPoint> geoPoints) {
        this.connectionFilter = connectionFilter;
        this.connectionMapData = connectionMapData;
        this.journeyFilter = journeyFilter;
        this.journeyMapData = journeyMapData;
        // The unchecked cast only widens the accepted element type; the list is stored as given
        // and is not copied.
        this.geoPoints = (List<GeoPoint>) geoPoints;
    }

    /**
     * Each mask bit keeps the existing value of one field: 1 connection, 2 connection data, 4
     * journey, 8 journey data, 0x10 points. Example: mask 0x14 keeps the journey and the points
     * from filter and takes the other three fields from the arguments.
     */
    public static ConnectionJourneyFilter copy$default(ConnectionJourneyFilter filter, Connection connectionFilter, WeakReference connectionMapData, Journey journeyFilter, WeakReference journeyMapData, List geoPoints, int mask) {
        Connection connection = (mask & 1) != 0 ? filter.connectionFilter : connectionFilter;
        WeakReference connectionData = (mask & 2) != 0 ? filter.connectionMapData : connectionMapData;
        Journey journey = (mask & 4) != 0 ? filter.journeyFilter : journeyFilter;
        WeakReference journeyData = (mask & 8) != 0 ? filter.journeyMapData : journeyMapData;
        List points = (mask & 0x10) != 0 ? filter.geoPoints : geoPoints;
        return new ConnectionJourneyFilter(connection, connectionData, journey, journeyData, points);
    }

    public final boolean hasConnectionFilter() {
        return this.connectionFilter != null;
    }

    public final boolean hasJourneyFilter() {
        return this.journeyFilter != null;
    }

    /**
     * If mapShapes is null the result is empty, even when locations exist. Otherwise the points of
     * every MapLine come first, in shape order; other shape types are ignored. Then comes each
     * location's geo point, skipping locations that have none. data.locations is iterated without
     * a null check here.
     */
    public final List<GeoPoint> collectGeoPoints(MapData data) {
        ArrayList<GeoPoint> list = new ArrayList<>();
        Iterable mapShapes = data.mapShapes;
        if (mapShapes != null) {
            for (MapShape shape : (Iterable<MapShape>) mapShapes) {
                if (shape instanceof MapLine) {
                    list.addAll(((MapLine) shape).getLineAsList());
                }
            }
            for (LocationParams params : data.locations) {
                Location location = params.getLocation();
                GeoPoint geoPoint = location.getGeoPoint();
                if (geoPoint != null) {
                    list.add(geoPoint);
                }
            }
        }
        return list;
    }

    /**
     * Uses the same bit layout as copy$default, but a set bit puts in the default value instead of
     * an existing field.
     */
    public ConnectionJourneyFilter(Connection connectionFilter, WeakReference connectionMapData, Journey journeyFilter, WeakReference journeyMapData, List geoPoints, int defaults) {
        // only the geo point list has a non-null default
        this((defaults & 1) != 0 ? null : connectionFilter,
                (defaults & 2) != 0 ? null : connectionMapData,
                (defaults & 4) != 0 ? null : journeyFilter,
                (defaults & 8) != 0 ? null : journeyMapData,
                (defaults & 0x10) != 0 ? EmptyList.INSTANCE : geoPoints);
    }

    public ConnectionJourneyFilter() {
        // 31 sets all five default bits, so the result has no filters, no map data and an empty
        // point list.
        this(null, null, null, null, null, 31);
    }

    @Override
    public boolean equals(Object object) {
        // The same instance returns true at once. Otherwise all five fields must match by
        // Objects.equals, and the point lists compare element by element, as List equality
        // defines.
        if (this != object) {
            if (object instanceof ConnectionJourneyFilter) {
                ConnectionJourneyFilter connectionJourneyFilter = (ConnectionJourneyFilter) object;
                if (Objects.equals(this.connectionFilter, connectionJourneyFilter.connectionFilter) && Objects.equals(this.connectionMapData, connectionJourneyFilter.connectionMapData) && Objects.equals(this.journeyFilter, connectionJourneyFilter.journeyFilter) && Objects.equals(this.journeyMapData, connectionJourneyFilter.journeyMapData) && Objects.equals(this.geoPoints, connectionJourneyFilter.geoPoints)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        Connection connectionFilter = this.connectionFilter;
        // Uses the usual 31-multiplier scheme and counts a null field as 0, so equal filters get
        // equal hashes.
        int hash = (connectionFilter != null ? connectionFilter.hashCode() : 0) * 31;
        WeakReference<MapData> connectionMapData = this.connectionMapData;
        hash = (hash + (connectionMapData != null ? connectionMapData.hashCode() : 0)) * 31;
        Journey journeyFilter = this.journeyFilter;
        hash = (hash + (journeyFilter != null ? journeyFilter.hashCode() : 0)) * 31;
        WeakReference<MapData> journeyMapData = this.journeyMapData;
        hash = (hash + (journeyMapData != null ? journeyMapData.hashCode() : 0)) * 31;
        List<GeoPoint> geoPoints = this.geoPoints;
        return hash + (geoPoints != null ? geoPoints.hashCode() : 0);
    }

    @Override
    public String toString() {
        return ListFormatter.appendAndClose(TextBuilders.from("ConnectionJourneyFilter(connectionFilter=").append(this.connectionFilter).append(", connectionMapData=").append(this.connectionMapData).append(", journeyFilter=").append(this.journeyFilter).append(", journeyMapData=").append(this.journeyMapData).append(", geoPoints="), this.geoPoints, ")");
    }
}
