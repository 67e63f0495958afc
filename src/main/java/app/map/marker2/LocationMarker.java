/*
 * Marks a stop or place on the map using one primary LocationParams and an optional list of
 * further params. The constructor takes point, name and z index from the primary params and hides
 * stopovers. Selection and the removal of a params entry both lead to updateIcon. It picks the
 * highest-priority params and pushes the anchor and bitmap through the inherited setters, each of
 * which invalidates the map component.
 */
package app.map.marker2;

import android.content.Context;
import android.graphics.Bitmap;

import de.talnolor.haconmap.component.HaconMapComponent;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.NearbyJourneyParams;
import de.talnolor.maps.marker.LiveMapMarkerInfoBelowDrawer;
import de.talnolor.maps.utils.MapCoreUtilsKt;
import de.talnolor.utils.GraphicUtils;

import java.util.List;

/**
 * {@link MapMarker} in {@link MapComponent} that contains the data needed to
 * represent a {@link de.talnolor.data.Location} in a {@link MapComponent}.
 */
public class LocationMarker
        extends AbstractMapMarker {
    public LocationParams location;
    public List<LocationParams> locations;

    /**
     * Creates a new LocationMarker.
     *
     * @param location LocationParams to get the information to add this element
     *                 to the MapComponent.
     * @param icon     The icon of the marker.
     * @param map      The MapComponent to use to represent the
     *                 {@link de.talnolor.data.Location}.
     */
    public LocationMarker(LocationParams location, Bitmap icon, HaconMapComponent map) {
        // Markers for STOPOVER params start hidden; every other type starts visible.
        super(icon, map, location.getLocation().getPoint(), location.getLocation().getName(),
                location.getType() != LocationParamsType.STOPOVER);
        this.location = location;
        // This goes through the inherited setter. No balloon exists yet, so it only stores the
        // value and invalidates the map.
        setZIndex(location.getZIndex());
    }

    @Override
    public LocationParams getLocationParams() {
        return location;
    }

    @Override
    public void remove() {
        mapComponent.removeMarker(location.getLocation());
    }

    @Override
    public void setSelected(boolean selected, Context context) {
        // This is set before updateIcon runs, because updateIcon reads selected to choose the
        // highlighted bitmap.
        super.selected = selected;
        // Selecting lifts the z index 487 above its current value, and deselecting resets it to
        // the params' own value. For example, a params z index of 5 becomes 492 when selected and
        // 5 again when deselected.
        if (selected) {
            updateIcon(context);
            setZIndex((markerItem == null ? zIndex : markerItem.zIndex) + 487.0F);
        } else {
            updateIcon(context);
            setZIndex(location.getZIndex());
        }
    }

    @Override
    public NearbyJourneyParams getJourneyParams() {
        return null;
    }

    @Override
    public LiveMapMarkerInfoBelowDrawer getInfoBelowDrawer() {
        return null;
    }

    @Override
    public void setInfoBelowDrawer(LiveMapMarkerInfoBelowDrawer drawer) {
    }

    @Override
    public void setAdditionalInfosBelowVisible(int displayOptionsLevel, Context context) {
    }

    /**
     * The list removes the entry by equals, but the primary is matched by identity. When the
     * primary is removed, the first remaining list entry is taken out of the list and becomes the
     * primary. If the list is then empty, the removed params stay primary.
     */
    public synchronized void removeLocation(Context context, LocationParams location) {
        if (locations != null) {
            locations.remove(location);
            if (location == this.location) {
                if (!locations.isEmpty()) {
                    this.location = locations.remove(0);
                }
            }
        }
        // The icon is refreshed only while the marker has a positive hit count.
        if (super.hitCount > 0) {
            updateIcon(context);
        }
    }

    public final void updateIcon(Context context) {
        LocationParams finalLocationParams = location;
        // Find best location params
        if (locations != null) {
            for (LocationParams locParams : locations) {
                // Because the test is >=, later entries win ties and any list entry with equal
                // priority beats the primary. For example, with primary priority 2 and list
                // priorities 3 and 3, the second list entry is chosen.
                if (locParams.getIconPriority() >= finalLocationParams.getIconPriority()) {
                    finalLocationParams = locParams;
                }
            }
        }
        // update icon
        setAnchor(finalLocationParams.getType().getAnchorX(context),
                finalLocationParams.getType().getAnchorY(context));
        // A selected marker gets a generated highlight bitmap. Otherwise the params' bitmap is
        // used, then its resource; with neither, the current icon is kept.
        if (selected) {
            setIcon(MapCoreUtilsKt.createSelectedBitmap(context, finalLocationParams));
        } else if (finalLocationParams.getBitmap() != null) {
            setIcon(finalLocationParams.getBitmap());
        } else if (finalLocationParams.getResource() != 0) {
            setIcon(GraphicUtils.getBitmapOrNull(context, finalLocationParams.getResource()));
        }
    }
}
