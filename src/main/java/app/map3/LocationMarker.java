/*
 * Map marker for a location, built from one primary LocationParams plus an optional list of
 * further params. Its icon and anchor come from whichever params have the highest icon priority.
 * Selection swaps in a highlighted bitmap and raises the z-index.
 */
package app.map3;

import com.google.android.gms.maps.model.BitmapDescriptor;

import android.content.Context;
import android.graphics.Bitmap;

import de.talnolor.googlemap.component.GoogleMapComponent;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.NearbyJourneyParams;
import de.talnolor.maps.marker.LiveMapMarkerInfoBelowDrawer;
import de.talnolor.maps.utils.MapCoreUtilsKt;

import java.util.List;

public class LocationMarker extends BaseMarker {
    public LocationParams primaryParams;
    public List<LocationParams> locationParamsList;



    public LocationMarker(LocationParams locationParams, BitmapDescriptor icon, GoogleMapComponent googleMap) {
        // No descriptor or native marker is passed, so updateIcon chooses the icon later and
        // addToMap creates the marker.
        super(null,null, googleMap,
                locationParams.getLocation().getPoint(),
                locationParams.getTitle(), true);
        primaryParams = locationParams;
        setZIndex(locationParams.getZIndex());
    }

    @Override
    public LocationParams getLocationParams() {
        return primaryParams;
    }

    @Override
    public NearbyJourneyParams getJourneyParams() {
        return null;
    }

    /**
     * If the removed entry was the primary one, the first remaining list entry is promoted and
     * taken out of the list. The icon is only refreshed while hitCount is above zero.
     */
    public synchronized void removeLocation(Context context, LocationParams location) {
        if(locationParamsList != null) {
            locationParamsList.remove(location);
            if(location == primaryParams  && !locationParamsList.isEmpty()) {
                primaryParams = locationParamsList.remove(0);
            }
        }
        if(hitCount > 0) {
            updateIcon(context);
        }
    }

    /**
     * Ties go to the later entry because of >=: a primary with priority 2 and a list [A:3, B:3]
     * picks B. The anchor is set before setIcon, which sends the stored anchor to a live marker
     * again. When selected and no highlighted bitmap can be made, the icon stays unchanged and
     * does not fall back to the plain bitmap.
     */
    public final void updateIcon(Context context) {
        LocationParams highestPriority = primaryParams;
        if(locationParamsList != null) {
            for (LocationParams params: locationParamsList) {
                if (params.getIconPriority() >=  highestPriority.getIconPriority()) {
                    highestPriority = params;
                }
            }
        }

        setAnchor(highestPriority.getType().getAnchorX(context), highestPriority.getType().getAnchorY(context));
        if (selected) {
            Bitmap selectedBitmap = MapCoreUtilsKt.createSelectedBitmap(context, highestPriority);
            if (selectedBitmap != null) {
                setIcon(selectedBitmap);
            }
        } else if (highestPriority.getBitmap() != null) {
            setIcon(highestPriority.getBitmap());
        } else if (highestPriority.getResource() != 0) {
            setIcon(highestPriority.getResource());
        }
    }

    @Override
    public void setAdditionalInfosBelowVisible(int bearingIndex, final Context context) {
    }

    @Override
    public LiveMapMarkerInfoBelowDrawer getInfoBelowDrawer() {
        return null;
    }

    @Override
    public void setInfoBelowDrawer(final LiveMapMarkerInfoBelowDrawer infoBelowDrawer) {
    }


    /**
     * Removal is handed to the map component, keyed by the primary params' location.
     */
    @Override
    public void remove() {
        mapComponent.removeMarker(primaryParams.getLocation());
    }


    /**
     * Selecting adds 487 to the current z-index, so 3 becomes 490. Deselecting restores the
     * primary params' z-index rather than subtracting.
     */
    @Override
    public void setSelected(boolean selected, Context context) {
        this.selected = selected;

        if (selected) {
            updateIcon(context);
            setZIndex( getZIndex() + 487);
        } else {
            updateIcon(context);
            setZIndex(primaryParams.getZIndex());
        }
    }
}
