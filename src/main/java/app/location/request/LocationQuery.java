package app.location.request;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.journey2.DateTime;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;

/**
 * What to search locations for: a location to match or to search around, a map area, or
 * the features of a map view, with filters and limits.
 */
public class LocationQuery {

    /**
     * Location to match, or centre of a search around a point.
     */
    public Location location;
    /**
     * Position of the user, sent along so matches can be ranked by distance.
     */
    public GeoPoint position;
    /**
     * Kind of search: 0 match, 2 stations, 4 points of interest, 6 both.
     */
    public int type;
    public int fieldType;
    public String searchText;
    public String metaFilterValue;
    /**
     * 0 or less leaves the number of results to the server.
     */
    public int maxResults;
    /**
     * Search radius around the location in metres; 0 or less is unlimited.
     */
    public int maxDistance;
    public int productMask;
    public int flags;
    public boolean stationsOnly;
    public boolean exactMatch = true;
    public DateTime date;

    /**
     * Map area, searched instead of the surrounding of a location when useBounds is set.
     */
    public GeoPoint minPoint;
    public GeoPoint maxPoint;
    public boolean useBounds;
    /**
     * Zoom level of the map; negative when there is none.
     */
    public int zoom = -1;
    public boolean enabled = true;
    public boolean geoFeatureRequest;
    public boolean forceRefresh;
    public Collection<String> layers = new ArrayList<>();
    /**
     * Indices of graph, subgraph and view of the map view.
     */
    public int row;
    public int column;
    public int rank;

    public List<String> attributes = new ArrayList<>();
    public List<String> attributeFilters = new ArrayList<>();
    public List<String> metaFilters = new ArrayList<>();
    public List<String> filterNames = new ArrayList<>();

    public LocationQuery() {
    }

    public LocationQuery(LocationQuery source) {
        this.location = source.location;
        this.position = source.position;
        this.type = source.type;
        this.fieldType = source.fieldType;
        this.searchText = source.searchText;
        this.metaFilterValue = source.metaFilterValue;
        this.maxResults = source.maxResults;
        this.maxDistance = source.maxDistance;
        this.productMask = source.productMask;
        this.flags = source.flags;
        this.stationsOnly = source.stationsOnly;
        this.exactMatch = source.exactMatch;
        this.date = source.date;
        this.minPoint = source.minPoint;
        this.maxPoint = source.maxPoint;
        this.useBounds = source.useBounds;
        this.zoom = source.zoom;
        this.enabled = source.enabled;
        this.geoFeatureRequest = source.geoFeatureRequest;
        this.forceRefresh = source.forceRefresh;
        this.layers = new ArrayList<>(source.layers);
        this.row = source.row;
        this.column = source.column;
        this.rank = source.rank;
        this.attributes = new ArrayList<>(source.attributes);
        this.attributeFilters = new ArrayList<>(source.attributeFilters);
        this.metaFilters = new ArrayList<>(source.metaFilters);
        this.filterNames = new ArrayList<>(source.filterNames);
    }

    /**
     * Adds categories of points of interest to search for; each is sent as its own filter.
     */
    public void addPoiCategory(Collection<String> categories) {
        for (String category : categories) {
            if (!attributes.contains(category)) {
                attributes.add(category);
            }
        }
    }

    public void setCategories(List<String> categories) {
        attributes = new ArrayList<>(categories);
    }

    public boolean isBoundingBoxSearch() {
        return useBounds && minPoint != null && maxPoint != null;
    }

    public GeoPoint getBoundingBoxLL() {
        return minPoint;
    }

    public GeoPoint getBoundingBoxUR() {
        return maxPoint;
    }

    /**
     * Whether map features instead of locations are searched.
     */
    public boolean isGeoPosSearch() {
        return geoFeatureRequest;
    }

    /**
     * Whether stops are part of the result: for station searches and for product filtered ones.
     */
    public boolean isIncludeStops() {
        return stationsOnly || (flags & 2) != 0;
    }

    public int getRingMaxDist() {
        return maxDistance;
    }

    public int getGraphIdx() {
        return row;
    }

    public int getSubGraphIdx() {
        return column;
    }

    public int getViewIdx() {
        return rank;
    }
}
