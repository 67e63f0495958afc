package de.talnolor.maps.marker;

import android.content.Context;
import android.graphics.Bitmap;

import de.talnolor.data.GeoPoint;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.NearbyJourneyParams;

/**
 * A marker placed on the map by a {@link de.talnolor.maps.component.MapComponent}, for one or more
 * locations ({@link LocationParams}) or for a moving journey ({@link NearbyJourneyParams}).
 */
public interface MapMarker {

    /**
     * @return the params of the location the marker stands for, or null for a journey marker
     */
    LocationParams getLocationParams();

    /**
     * @return the params of the journey the marker stands for, or null for a location marker
     */
    NearbyJourneyParams getJourneyParams();

    GeoPoint getPosition();

    void setPosition(GeoPoint position);

    String getTitle();

    void setTitle(String title);

    void setIcon(int iconId);

    void setIcon(Bitmap icon);

    /**
     * Sets the direction arrow drawn with the marker.
     */
    void setArrow(Bitmap arrow);

    void setAnchor(float anchorX, float anchorY);

    float getRotation();

    void setRotation(float rotation);

    float getAlpha();

    void setAlpha(float alpha);

    float getZIndex();

    void setZIndex(float zIndex);

    boolean isVisible();

    void setVisible(boolean visible);

    boolean isSelected();

    void setSelected(boolean selected, Context context);

    boolean isDraggable();

    void setDraggable(boolean draggable);

    boolean isFlat();

    void setFlat(boolean flat);

    /**
     * Counts how many added locations or map data share this marker.
     */
    void addHitCount();

    void removeHitCount();

    int getHitCount();

    /**
     * Whether the marker belongs to map data (as opposed to a single added location).
     */
    boolean isInMapData();

    void setInMapData(boolean inMapData);

    LiveMapMarkerInfoBelowDrawer getInfoBelowDrawer();

    void setInfoBelowDrawer(LiveMapMarkerInfoBelowDrawer infoBelowDrawer);

    /**
     * Shows the extra infos below the marker given by the flags in displayLevel (0 = none).
     */
    void setAdditionalInfosBelowVisible(int displayLevel, Context context);

    void remove();
}
