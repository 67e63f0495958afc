/*
 * Routes marker, polyline and polygon clicks from a GoogleMap to the component that owns it.
 * Polyline and polygon clicks go straight to one shared map-object handler. A marker is checked
 * against journeys first, then locations, then general geo features.
 */
package melnelio;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;

import de.talnolor.data.MatchingJourney;
import de.talnolor.googlemap.component.GoogleMapComponent;
import de.talnolor.maps.LocationParams;

public final /* synthetic */ class MapListenerAdapter implements GoogleMap.OnMarkerClickListener, GoogleMap.OnPolylineClickListener, GoogleMap.OnPolygonClickListener {
    public final /* synthetic */ GoogleMapComponent component;

    public /* synthetic */ MapListenerAdapter(GoogleMapComponent googleMapComponent, int i) {
        this.component = googleMapComponent;
    }

    /**
     * A journey or location marker is reported to the map callback and consumes the click; any
     * other marker is looked up among the added geometries.
     */
    @Override
    public final /* synthetic */ boolean onMarkerClick(Marker marker) {
        // A journey match consumes the click only when a callback is set. Without a callback the
        // marker falls through to the location lookup.
        MatchingJourney journey = this.component.findJourneyToMarker(marker);
        if (journey != null && this.component.callback != null) {
            this.component.callback.onMapJourneyClick(journey);
            return true;
        }
        LocationParams locationParams = this.component.findLocationParamsToMarker(marker);
        if (locationParams != null) {
            if (this.component.callback != null) {
                this.component.callback.onMapLocationClick(locationParams);
            }
            return true;
        }
        // Returning false lets the map apply its default marker behaviour after the geo feature
        // handler has run.
        GoogleMapComponent.runGeoFeatureClickLambda(this.component, marker);
        return false;
    }

    @Override
    public final /* synthetic */ void onPolylineClick(Polyline polyline) {
        GoogleMapComponent.runMapObjectClickLambda(this.component, polyline);
    }

    @Override
    public final /* synthetic */ void onPolygonClick(Polygon polygon) {
        GoogleMapComponent.runMapObjectClickLambda(this.component, polygon);
    }
}
