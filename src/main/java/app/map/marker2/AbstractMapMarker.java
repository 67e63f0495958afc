package app.map.marker2;

import android.content.Context;
import android.graphics.Bitmap;

import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.component.HaconMapComponent;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.NearbyJourneyParams;
import de.talnolor.maps.marker.MapMarker;

import map.overlay.InfoBalloon;

/**
 * {@link MapMarker} in {@link MapComponent} that contains the data needed to
 * represent an element in a {@link MapComponent}.
 */
public abstract class AbstractMapMarker implements MapMarker, Invalidatable {
    /**
     * The fields hold the marker state while no balloon exists. Each setter writes the field,
     * mirrors it onto markerItem once attached, and invalidates the map. The getters prefer the
     * balloon's values.
     */
    public final HaconMapComponent mapComponent;
    public GeoPoint position;
    public float rotation = 0f;
    public String title = null;
    public float anchorX = 0.5f;
    public float anchorY = 0.5f;
    public Bitmap icon = null;
    public boolean visible = true;
    /**
     * Starts at 1, so a new marker counts as one hit. There is no lower bound: removeHitCount can
     * take it to zero or below.
     */
    public int hitCount = 1;
    public float zIndex = 0f;
    public boolean inMapData;
    public boolean selected;
    /**
     * Null until addToMap runs, and null again after markInvalid.
     */
    public InfoBalloon markerItem;

    /**
     * Creates a new AbstractMapMarker.
     *
     * @param icon The icon of the marker.
     * @param map  The MapComponent to use to represent the element.
     */
    public AbstractMapMarker(Bitmap icon, HaconMapComponent map, GeoPoint position, String title, boolean visible) {
        this.icon = icon;
        this.mapComponent = map;
        this.visible = visible;
        this.title = title;
        this.position = position;
    }

    @Override
    public void setSelected(boolean selected, Context context) {
        this.selected = selected;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * Gets if this marker is currently visible on the MapComponent.
     *
     * @return true if the marker is visible on MapComponent
     */
    @Override
    public boolean isVisible() {
        return markerItem == null ? visible : markerItem.visible;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (markerItem != null) {
            markerItem.visible = visible;
        }
        mapComponent.invalidate();
    }

    /**
     * Resource ids are ignored; only bitmap icons reach the balloon.
     */
    @Override
    public void setIcon(int iconId) {
        // does nothing
    }

    @Override
    public void setIcon(Bitmap icon) {
        this.icon = icon;
        if (markerItem != null) {
            markerItem.icon = icon;
        }
        mapComponent.invalidate();
    }

    @Override
    public boolean isDraggable() {
        // Markers are never draggable, and setDraggable ignores its argument. isFlat and getAlpha
        // below likewise return fixed values, and their setters do nothing.
        return false;
    }

    @Override
    public void setDraggable(boolean draggable) {
    }

    /**
     * Gets the title of this marker.
     *
     * @return The String that contains the title of this marker.
     */
    @Override
    public String getTitle() {
        return markerItem == null ? title : markerItem.text;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        if (markerItem != null) {
            markerItem.text = title;
        }
        mapComponent.invalidate();
    }

    @Override
    public boolean isFlat() {
        return true;
    }

    @Override
    public void setFlat(boolean flat) {
    }

    @Override
    public float getRotation() {
        return markerItem == null ? rotation : markerItem.rotation;
    }

    @Override
    public void setRotation(float rotation) {
        this.rotation = rotation;
        if (markerItem != null) {
            markerItem.rotation = rotation;
        }
        mapComponent.invalidate();
    }

    @Override
    public float getAlpha() {
        return 1f;
    }

    @Override
    public void setAlpha(float alpha) {
    }

    @Override
    public void setArrow(Bitmap arrow) {
    }

    @Override
    public void setAnchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        if (markerItem != null) {
            markerItem.setAnchor(anchorX, anchorY);
        }
        mapComponent.invalidate();
    }

    /**
     * Gets the position of this marker.
     *
     * @return The Position of this marker.
     */
    @Override
    public GeoPoint getPosition() {
        return markerItem == null ? position : markerItem.position;
    }

    @Override
    public void setPosition(GeoPoint pos) {
        position = pos;
        if (markerItem != null) {
            markerItem.position = pos;
            // A position change also re-attaches the info drawer. For markers whose
            // getInfoBelowDrawer returns null, that passes null.
            markerItem.setInfoDrawer(getInfoBelowDrawer());
        }
        mapComponent.invalidate();
    }

    @Override
    public float getZIndex() {
        return markerItem == null ? zIndex : markerItem.zIndex;
    }

    @Override
    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        if (markerItem != null) {
            markerItem.zIndex = zIndex;
        }
        mapComponent.invalidate();
    }

    /**
     * Gets the properties for the {@link NearbyJourney} that uses this marker
     * for represent himself in the {@link MapComponent}.
     *
     * @return {@link NearbyJourneyParams} defined for the
     * {@link NearbyJourney} that owns this marker.
     */
    @Override
    public abstract NearbyJourneyParams getJourneyParams();

    @Override
    public abstract LocationParams getLocationParams();

    /**
     * Subclasses may override this to build a different balloon type; NearbyJourneyMarker does.
     */
    public void addToMap(Context context, MapView mapView) {
        // Guarded so the same balloon is never added to the overlays twice. The balloon is built
        // from the fields, which is why every setter keeps them current.
        if (markerItem == null) {
            markerItem =
                    new InfoBalloon(context, markerItem == null ? position : markerItem.position,
                            markerItem == null ? title : markerItem.text, icon);
            markerItem.setAnchor(anchorX, anchorY);
            markerItem.zIndex = zIndex;
            markerItem.visible = visible;
            markerItem.rotation = rotation;
            mapView.overlayManager.overlayList.add(markerItem);
        }
    }

    @Override
    public void markInvalid() {
        // This only drops the reference; the overlay list is not touched here. The next addToMap
        // builds a fresh balloon from the field values.
        markerItem = null;
    }

    /**
     * Increments the number of hits produced by this marker in the MapComponent.
     */
    @Override
    public void addHitCount() {
        hitCount++;
    }

    /**
     * Decrements the number of hits produced by this marker in the MapComponent.
     */
    @Override
    public void removeHitCount() {
        // There is no lower bound; repeated calls go below zero.
        hitCount--;
    }

    /**
     * Gets the number of hits produced by this marker in the MapComponent.
     *
     * @return hit count.
     */
    @Override
    public int getHitCount() {
        return hitCount;
    }

    @Override
    public void setInMapData(boolean b) {
        inMapData = b;
    }

    @Override
    public boolean isInMapData() {
        return inMapData;
    }
}
