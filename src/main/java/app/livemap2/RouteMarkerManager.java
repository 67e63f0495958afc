/*
 * Maintains two kinds of markers on a MapComponent: one that follows a current position and one
 * for the selected location. The position marker is created on the first non-null point, moved on
 * later points and removed on null. Selecting a location first removes the previous selection,
 * then adds a marker for the new location unless it is null or was the current position.
 */
package app.livemap2;

import android.content.Context;
import android.graphics.Bitmap;

import app.format.LocationIconProvider;

import de.talnolor.android.map.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.marker.MapMarker;
import de.talnolor.utils.GraphicUtils;

public class RouteMarkerManager {
    public final Context context;
    public final MapComponent mapComponent;
    /**
     * Diameter in pixels for the selected-location icon; the position marker uses a separate
     * start-marker diameter.
     */
    public final int markerSize;

    public MapMarker currentMarker;
    public Location currentLocation;
    public MapMarker selectedMarker;
    public MapMarker highlightMarker;
    public String selectedLocationKey;
    public Location selectedLocation;

    public RouteMarkerManager(Context context, MapComponent mapComponent) {
        this.context = context;
        this.mapComponent = mapComponent;
        this.markerSize = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_default_diameter);
    }

    public void setCurrentPosition(GeoPoint geoPoint) {
        if (geoPoint != null) {
            MapMarker mapMarker = this.currentMarker;
            if (mapMarker == null) {
                int dimensionPixelSize = this.context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_start_marker_diameter);
                // The marker is keyed by a dummy location built from the point's E6 coordinates,
                // longitude before latitude, and removeMarker needs that location again later.
                this.currentLocation = new Location("CURRENT_FOOTWALK_SECTION_DUMMY_LOCATION", geoPoint.getLongitudeE6(), geoPoint.getLatitudeE6());
                this.currentLocation.setType(Location.TYP_DUMMY);
                this.currentMarker = this.mapComponent.addMarker(new LocationParams(this.currentLocation, GraphicUtils.getScaledBitmapOrNull(this.context, R.drawable.haf_prod_marker, dimensionPixelSize), LocationParamsType.NORMAL));
                return;
            }
            // Later points only move the existing marker.
            mapMarker.setPosition(geoPoint);
        } else if (this.currentMarker != null) {
            // Removal goes by the dummy location, so currentLocation must still be set at this
            // point.
            this.mapComponent.removeMarker(this.currentLocation);
            this.currentLocation = null;
            this.currentMarker = null;
        }
    }

    public MapMarker selectLocation(Location location) {
        MapMarker mapMarker;
        if (this.selectedMarker != null && this.selectedLocationKey != null) {
            this.selectedMarker.setSelected(false, this.context);
            // The previous marker is removed by a location rebuilt from its stored string key,
            // which is why the key is kept.
            this.mapComponent.removeMarker(Location.createLocation(this.selectedLocationKey));
            this.selectedLocationKey = null;
            this.selectedMarker = null;
            this.selectedLocation = null;
            this.highlightMarker = null;
        }
        // A null location, or one that was the current position, only clears the selection.
        if (!(location == null || location.getWasCurrentPosition())) {
            Bitmap bitmap = GraphicUtils.scale(new LocationIconProvider(this.context, location).getBitmap(), this.markerSize);
            this.selectedMarker = this.mapComponent.addMarker(new LocationParams(location, bitmap, LocationParamsType.NORMAL));
            this.selectedMarker.setSelected(true, this.context);
            this.selectedLocation = location;
            this.selectedLocationKey = location.getLocationAsString();
        }
        // Null when no new marker was added.
        mapMarker = this.selectedMarker;
        return mapMarker;
    }
}
