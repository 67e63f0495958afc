/*
 * Shows a moving journey on the map with an arrow icon, which is swapped for a generated highlight
 * when the marker is selected. The position is the journey's position when the marker is built.
 * The z index is tracked as a base value plus a selected value. addToMap creates an
 * IconInfoBalloon that also receives the arrow; selection, arrow changes and z-index changes write
 * straight into that balloon when it exists. The info-below drawer is stored here, so the
 * inherited setPosition can reinstall it on the balloon.
 */
package app.map.marker2;

import android.content.Context;
import android.graphics.Bitmap;

import de.talnolor.haconmap.component.HaconMapComponent;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.NearbyJourneyParams;
import de.talnolor.maps.marker.LiveMapMarkerInfoBelowDrawer;
import de.talnolor.maps.utils.MapCoreUtilsKt;

import map.overlay.IconInfoBalloon;

/**
 * {@link MapMarker} in {@link MapComponent} that contains the data needed to
 * represent a {@link NearbyJourney} in a {@link MapComponent}.
 */
public class NearbyJourneyMarker
        extends AbstractMapMarker {
    public final NearbyJourneyParams journeyParams;
    public LiveMapMarkerInfoBelowDrawer infoBelowDrawer;
    public Bitmap selectedIcon;
    // selectedZIndex is always baseZIndex + 487
    public float baseZIndex;
    public float selectedZIndex;

    public Bitmap defaultIcon = null;

    /**
     * Creates a new NearbyJourneyMarker.
     *
     * @param journeyParams   NearbyJourneyParams to get the information to add
     *                        this element to the MapComponent.
     * @param initialIcon     The icon of the marker.
     * @param arrowIcon       The arrow icon of the marker.
     * @param map        The MapComponent to use to represent the NearbyJourney.
     */
    public NearbyJourneyMarker(NearbyJourneyParams journeyParams, Bitmap initialIcon, Bitmap arrowIcon, HaconMapComponent map) {
        // The position is sampled at the current system time, only once, when the marker is built.
        super(initialIcon, map, journeyParams.getJourney().getCurrentPos(System.currentTimeMillis(), null, true),
                journeyParams.getJourney().getName(), true);
        this.journeyParams = journeyParams;
        // The arrow is the icon shown when unselected and the source for the selected bitmap.
        defaultIcon = arrowIcon;
        setZIndex(journeyParams.getZIndex());
    }

    @Override
    public void remove() {
        mapComponent.removeMarker(journeyParams.getJourney());
    }

    @Override
    public LocationParams getLocationParams() {
        return null;
    }

    /**
     * Builds the balloon the same way as the inherited addToMap, but with a balloon type that also
     * holds the arrow icon.
     */
    @Override
    public void addToMap(Context context, MapView mapView) {
        if (markerItem == null) {
            markerItem =
                    new IconInfoBalloon(context, markerItem == null ? position : markerItem.position,
                            markerItem == null ? title : markerItem.text, icon, defaultIcon);
            markerItem.setAnchor(anchorX, anchorY);
            markerItem.zIndex = zIndex;
            markerItem.visible = visible;
            markerItem.rotation = rotation;
            mapView.overlayManager.overlayList.add(markerItem);
        }
    }

    @Override
    public void setSelected(boolean selected, Context context) {
        // Selection only holds while the marker is on the map. Without a balloon, the marker ends
        // up unselected whatever value is passed.
        boolean pseudoSelection = selected && markerItem != null;
        if (markerItem != null) {
            if (pseudoSelection) {
                // The highlight bitmap is built once per selection and dropped on deselection, so
                // the next selection builds it again from the current arrow.
                if (selectedIcon == null) {
                    selectedIcon = MapCoreUtilsKt.createSelectedLivemapBitmap(context, defaultIcon);
                }
                markerItem.setIcon(selectedIcon);
            } else {
                selectedIcon = null;
                markerItem.setIcon(defaultIcon);
            }
        }
        super.selected = pseudoSelection;
        // This calls the inherited setter, not the override, so baseZIndex and selectedZIndex stay
        // unchanged. With a base of 10, the marker moves to 497 on selection and back to 10
        // afterwards.
        super.setZIndex(pseudoSelection ? selectedZIndex : baseZIndex);
    }

    /**
     * Records the value as the new base and derives the selected value from it. The applied value
     * is the base, even if the marker is currently selected.
     */
    @Override
    public void setZIndex(float zIndex) {
        baseZIndex = zIndex;
        selectedZIndex = baseZIndex + 487;
        super.zIndex = zIndex;
        if (markerItem != null) {
            markerItem.zIndex = zIndex;
        }
        mapComponent.invalidate();
    }

    @Override
    public LiveMapMarkerInfoBelowDrawer getInfoBelowDrawer() {
        return infoBelowDrawer;
    }

    @Override
    public NearbyJourneyParams getJourneyParams() {
        return journeyParams;
    }

    @Override
    public void setInfoBelowDrawer(LiveMapMarkerInfoBelowDrawer drawer) {
        infoBelowDrawer = drawer;
    }

    @Override
    public void setAdditionalInfosBelowVisible(int displayLevel, Context context) {
        // The current drawer is passed in so getInstance can reuse or replace it. The balloon
        // picks up the result on the next setPosition.
        infoBelowDrawer = LiveMapMarkerInfoBelowDrawer.getInstance(this, displayLevel, context, infoBelowDrawer);
    }

    @Override
    public void setArrow(Bitmap arrowIcon) {
        // The arrow is written to the balloon directly, replacing whatever icon it shows.
        defaultIcon = arrowIcon;
        if (markerItem != null) {
            markerItem.setIcon(defaultIcon);
        }
        mapComponent.invalidate();
    }
}
