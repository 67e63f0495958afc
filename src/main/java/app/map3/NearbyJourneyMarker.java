/*
 * Shows a moving journey as up to three native markers at one position: the icon marker from the
 * base class, a rotated arrow marker drawn just beneath it, and an optional info marker built from
 * a LiveMapMarkerInfoBelowDrawer. The position, visibility, rotation and z-index setters keep all
 * three in step. The arrow marker is the one whose rotation getRotation reports, and selection
 * only works while it exists. setPosition and clear share disposeLock, so once clear has run, no
 * info marker is created or moved again.
 */
package app.map3;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;

import com.google.android.gms.maps.GoogleMap;
import de.talnolor.data.GeoPoint;
import de.talnolor.googlemap.component.GoogleMapComponent;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.NearbyJourneyParams;
import de.talnolor.maps.marker.LiveMapMarkerInfoBelowDrawer;
import de.talnolor.maps.utils.MapCoreUtilsKt;

public class NearbyJourneyMarker extends BaseMarker {
    public final NearbyJourneyParams journeyParams;

    public Marker markerBelowHandle;
    /**
     * Set only by clear, and read under disposeLock in setPosition.
     */
    public  volatile Boolean disposed = false;
    private final Object disposeLock = new Object();
    public Marker rotatedMarkerHandle = null;
    public Bitmap arrowBitmap;
    public BitmapDescriptor arrowDescriptor;
    public LiveMapMarkerInfoBelowDrawer infoBelowDrawer;
    public float bearing;

    /**
     * belowZIndex is the normal z-index and selectedZIndex the raised one used while selected;
     * setZIndex sets both together.
     */
    public float belowZIndex, selectedZIndex;

    public NearbyJourneyMarker(NearbyJourneyParams journeyParams, Bitmap icon, Bitmap arrow, GoogleMapComponent googleMap) {
        // The start position is the journey's position at construction time. The icon descriptor
        // is built here, so addToMap never resolves it from a bitmap or a resource.
        super(BitmapDescriptorFactory.fromBitmap(icon),null, googleMap, journeyParams.getJourney().getCurrentPos(System.currentTimeMillis(), null, true), journeyParams.getJourney().getName(), true);
        this.journeyParams = journeyParams;
        arrowBitmap = Bitmap.createBitmap(arrow);
        arrowDescriptor = BitmapDescriptorFactory.fromBitmap(arrowBitmap);
        // Goes through the overriding setZIndex, which also fills belowZIndex and selectedZIndex.
        setZIndex(journeyParams.getZIndex());
    }

    @Override
    public void addToMap(GoogleMap map) {
        super.addToMap(map);

        if(markerHandle!= null){
            // The icon marker starts unrotated; the heading is shown by the arrow marker.
            markerHandle.setRotation(0f);
        }

        // The rotated arrow is a separate marker drawn just below the icon
        if(rotatedMarkerHandle == null) {
            MarkerOptions opts = new MarkerOptions();
            opts.alpha(getAlpha());
            opts.anchor(anchorX, anchorY);
            opts.draggable(isDraggable());
            opts.flat(isFlat());
            opts.icon(arrowDescriptor);
            opts.infoWindowAnchor(0.5F, 0.0F);
            opts.position(new LatLng(position.getLatitude(), position.getLongitude()));
            // Here getRotation returns the rotation field, because the arrow marker does not exist
            // yet.
            opts.rotation(getRotation());
            opts.title(getTitle());
            // The offset keeps the arrow a tiny step below the icon: an icon z-index of 10 gives
            // 9.999609375.
            opts.zIndex(getZIndex() - 0.000390625F);
            opts.visible(isVisible());
            rotatedMarkerHandle = map.addMarker(opts);
        }

    }

    /**
     * Marks the marker disposed and removes only the info marker; the icon and arrow markers stay
     * until markInvalid.
     */
    public void clear() {
        synchronized (disposeLock) {
            disposed = true;

            if(markerBelowHandle != null) {
                markerBelowHandle.remove();
            }
            markerBelowHandle = null;
        }
    }

    @Override
    public LocationParams getLocationParams() { return null; }

    @Override
    public NearbyJourneyParams getJourneyParams() {
        return (journeyParams);
    }

    /**
     * Also removes the arrow and info markers. A later addToMap recreates the icon and the arrow,
     * while the info marker is only rebuilt by a following setPosition.
     */
    @Override
    public void markInvalid() {
        super.markInvalid();

        if(rotatedMarkerHandle != null) {
            rotatedMarkerHandle.remove();
        }
        rotatedMarkerHandle = null;


        if(markerBelowHandle != null) {
            markerBelowHandle.remove();
        }

        markerBelowHandle = null;
    }

    /**
     * Rotation is read from the arrow marker, because the icon marker is not turned with the
     * heading.
     */
    @Override
    public float getRotation() {
        if(rotatedMarkerHandle == null)
            return rotation;

        return rotatedMarkerHandle.getRotation();
    }

    @Override
    public void remove() {
        mapComponent.removeMarker(journeyParams.getJourney());
    }

    @Override
    public LiveMapMarkerInfoBelowDrawer getInfoBelowDrawer() {
        return infoBelowDrawer;
    }

    @Override
    public void setInfoBelowDrawer(final LiveMapMarkerInfoBelowDrawer infoBelowDrawer) {
        this.infoBelowDrawer = infoBelowDrawer;
    }
    @Override
    public void setAdditionalInfosBelowVisible(final int bearingIndex, final Context context) {
        infoBelowDrawer = LiveMapMarkerInfoBelowDrawer.getInstance(this,bearingIndex, context, infoBelowDrawer);
    }

    @Override
    public void setArrow(Bitmap arrow) {
        arrowBitmap = arrow;
        arrowDescriptor = BitmapDescriptorFactory.fromBitmap(arrowBitmap);
        if (rotatedMarkerHandle != null ) {
            rotatedMarkerHandle.setIcon(arrowDescriptor);
        }
    }

    /**
     * The current position comes from the icon marker when one exists. A position equal by
     * GeoPoint.equals returns before anything is moved or redrawn.
     */
    @Override
    public void setPosition(GeoPoint position) {
        GeoPoint thisPos;
        if(markerHandle == null) {
            thisPos = this.position;
        } else {
            thisPos = new GeoPoint(markerHandle.getPosition().latitude, markerHandle.getPosition().longitude);
        }


        if (position.equals(thisPos)) {
           return;
        }

        // Moves the icon marker outside the lock, so it still follows after clear while the arrow
        // and info markers do not.
        super.setPosition(position);

        synchronized (disposeLock) {
            if(disposed) {
                return;
            }

        if (rotatedMarkerHandle != null) {
            rotatedMarkerHandle.setPosition(new LatLng(position.getLatitude(), position.getLongitude()));
        }


        if(infoBelowDrawer != null) {
            // The anchor depends on the arrow's angle relative to the map bearing plus 45 degrees:
            // rotation 100 and bearing 10 give 135.
            float anchorYBelowMarker = infoBelowDrawer.getAnchorYBelowMarker(getRotation() - mapComponent.getBearing() + 45);
            // The info marker is created lazily on the first position change after a drawer is
            // set, and only when both a bitmap and the map are available.
            if (markerBelowHandle == null) {
                GoogleMap map = mapComponent.getGoogleMap();
                Bitmap b = infoBelowDrawer.generateBitmap(true);
                if(b!= null && map != null) {
                    MarkerOptions opts = new MarkerOptions();
                    opts.alpha(getAlpha());
                    opts.anchor(0.5f, anchorYBelowMarker);
                    opts.draggable(isDraggable());
                    opts.flat(isFlat());
                    opts.icon(BitmapDescriptorFactory.fromBitmap(b));
                    opts.infoWindowAnchor(0.5F, 0.0F);
                    opts.position(new LatLng(position.getLatitude(), position.getLongitude()));
                    // Same formula as in setRotation, so the info marker turns with the map
                    // bearing.
                    opts.rotation(-(360 - this.bearing) % 360);
                    opts.title(getTitle());
                    opts.zIndex(getZIndex());
                    opts.visible(isVisible());
                    markerBelowHandle = map.addMarker(opts);
                }
            } else {
                markerBelowHandle.setPosition(new LatLng(position.getLatitude(), position.getLongitude()));
                markerBelowHandle.setAnchor(0.5f, anchorYBelowMarker);
                // Updates ask for generateBitmap(false), while the first creation used true; a
                // null bitmap keeps the previous icon.
                Bitmap b = infoBelowDrawer.generateBitmap(false);
                if (b != null) {
                    markerBelowHandle.setIcon(BitmapDescriptorFactory.fromBitmap(b));
                }
            }
        }
        // The info marker is dropped when the drawer is gone or has nothing to show.
        if(markerBelowHandle !=null && (infoBelowDrawer == null || infoBelowDrawer.isEmpty())) {
            markerBelowHandle.remove();
            markerBelowHandle = null;
        }
        }
    }

    /**
     * Selection only takes effect while the arrow marker exists, so a marker that is not on the
     * map always ends up unselected. An unchanged state returns early. Only the arrow icon is
     * swapped for a highlighted bitmap, and it is then re-anchored with the stored anchor.
     */
    @Override
    public void setSelected(boolean selectedIn, Context context) {
        boolean selected = selectedIn && rotatedMarkerHandle != null;

        if (this.selected == selected) {
            return;
        }

        if (!selected) {
            if(rotatedMarkerHandle != null) {
                rotatedMarkerHandle.setIcon(arrowDescriptor);
            }

        } else {
            Bitmap selectedBitmap = MapCoreUtilsKt.createSelectedLivemapBitmap(context, arrowBitmap);
            BitmapDescriptor selectedIcon = BitmapDescriptorFactory.fromBitmap(selectedBitmap);
            if(rotatedMarkerHandle != null) {
                rotatedMarkerHandle.setIcon(selectedIcon);
            }
        }

        if(rotatedMarkerHandle != null) {
            rotatedMarkerHandle.setAnchor(anchorX, anchorY);
        }

        this.selected = selected;
        // Switches between the two stored z-indexes, for example 5 and 492.
        updateZIndex(selected ? selectedZIndex : belowZIndex);

    }
    /**
     * Sets the z-index of all three markers without touching belowZIndex or selectedZIndex.
     * getZIndex reads back the value just applied to the icon marker, so the arrow stays the same
     * tiny step beneath it.
     */
    public final void updateZIndex(float zIndex) {
        this.zIndex = zIndex;
        if(markerHandle  !=null) {
            markerHandle.setZIndex(zIndex);
        }

        if (rotatedMarkerHandle != null) {
            rotatedMarkerHandle.setZIndex(getZIndex() - 0.000390625F);
        }
        if (markerBelowHandle != null) {
            markerBelowHandle.setZIndex(getZIndex());
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // isVisible reads the icon marker when one exists, so a matching state returns without
        // touching the other two markers.
        if (visible == isVisible()) {
            return;
        }
        this.visible = visible;
        if(markerHandle  !=null) {
            markerHandle.setVisible(visible);
        }
        if (rotatedMarkerHandle != null) {
            rotatedMarkerHandle.setVisible(visible);
        }
        if (markerBelowHandle != null) {
            markerBelowHandle.setVisible(visible);
        }

    }


    /**
     * The stored rotation and the icon marker follow the map bearing, not the argument; only the
     * arrow marker takes the rotation passed in. The early return needs the arrow marker, so
     * without it every call recomputes.
     */
    @Override
    public void setRotation(float rotation) {
        if(rotatedMarkerHandle != null) {
            if (rotation == rotatedMarkerHandle.getRotation() && bearing == mapComponent.getBearing()) {
                return;
            }
        }

        // Java % keeps the dividend's sign, so a bearing of 90 gives -(270) % 360 = -270, which
        // points the same way as 90. The assignment also records the bearing that the early return
        // and the info marker's rotation use.
        this.rotation = -(360 - (this.bearing = mapComponent.getBearing())) % 360;

        if (markerHandle != null) {
            markerHandle.setRotation(this.rotation);
        }
        if (rotatedMarkerHandle != null) {
            rotatedMarkerHandle.setRotation(rotation);
        }
        if (markerBelowHandle != null) {
            markerBelowHandle.setRotation(-(360 - this.bearing) % 360);
        }

    }

    @Override
    public void setZIndex(float zIndex) {
        // Compares against the live icon marker when one exists, otherwise against the field. An
        // equal value returns before belowZIndex and selectedZIndex are set.
        if (zIndex == getZIndex()) {
            return;
        }

        belowZIndex = zIndex;
        // A z-index of 5 gives a selected z-index of 492.
        selectedZIndex =  belowZIndex + 487;

        updateZIndex(zIndex);
    }


}
