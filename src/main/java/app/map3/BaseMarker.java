/*
 * Wraps one Google Maps Marker and keeps every display property in a plain field, so the marker
 * can be built, removed and rebuilt. While markerHandle is null the getters answer from the
 * fields. Once addToMap has created the native marker, they read the value back from the marker.
 * Each setter writes the field and, if a marker exists, pushes the value to it too. markInvalid
 * drops the native marker, and a later addToMap rebuilds it from the fields.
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
import de.talnolor.utils.GraphicUtils;

public abstract class BaseMarker implements ShapeMarker {
    /**
     * Null until addToMap creates the marker, and null again after markInvalid; every getter and
     * setter branches on it.
     */
    public Marker markerHandle;
    public float anchorX  = 0.5f, anchorY = 0.5f, rotation = 0;
    public float zIndex = 0f;
    public String title = null;
    /**
     * hitCount starts at 1 and is changed only by addHitCount and removeHitCount, with no bounds,
     * so it can reach zero or go below. An iconResId of 0 means no resource icon.
     */
    public int hitCount = 1, iconResId = 0;
    /**
     * When non-null this descriptor wins over icon and iconResId in addToMap; both setIcon
     * overloads clear it so that the new source is used.
     */
    public BitmapDescriptor iconDescriptor = null;
    public Bitmap icon;
    public float alpha = 1f;
    /**
     * inMapData and selected are stored flags only; in this class selecting has no visual effect.
     */
    public boolean draggable = false, flat = true, visible = true, inMapData, selected;

    public final GoogleMapComponent mapComponent;
    public GeoPoint position;

    @Override
    public abstract LocationParams getLocationParams();

    @Override
    public abstract NearbyJourneyParams getJourneyParams();

    /**
     * If shape is an existing marker, addToMap will not create another one; all properties not
     * passed here keep their field defaults.
     */
    public BaseMarker(BitmapDescriptor icon, Marker shape, GoogleMapComponent googleMap, GeoPoint position, String markerTitle, boolean visible) {
        title = markerTitle;
        this.position = position;
        iconDescriptor = icon;
        mapComponent = googleMap;
        this.visible = visible;
        markerHandle = shape;
    }

    @Override
    public Marker getNativeShape() {
        return markerHandle;
    }

    @Override
    public void addHitCount(){
        hitCount++;
    }

    /**
     * Picks the icon descriptor in the order explicit descriptor, then bitmap, then resource id.
     * It creates the native marker only if none exists, so repeated calls do nothing. The getters
     * used for the options return the field values here, because markerHandle is still null.
     */
    public void addToMap(GoogleMap map) {
        if (icon != null && iconDescriptor == null) {
            iconDescriptor = BitmapDescriptorFactory.fromBitmap(icon);
        } else if (iconResId != 0 && iconDescriptor == null) {
            // Only reached when no bitmap is set; the resource is decoded through the map
            // component's context.
            iconDescriptor = BitmapDescriptorFactory.fromBitmap(GraphicUtils.getBitmapOrNull(mapComponent.getContext(), iconResId));
        }

        if (markerHandle== null) {
            MarkerOptions opts = new MarkerOptions();
            opts.alpha(getAlpha());
            opts.anchor(anchorX, anchorY);
            opts.draggable(isDraggable());
            opts.flat(isFlat());
            opts.icon(iconDescriptor);
            // The info window anchor is fixed at the top centre of the icon, whatever anchorX and
            // anchorY are.
            opts.infoWindowAnchor(0.5F, 0.0F);
            opts.position(new LatLng(position.getLatitude(), position.getLongitude()));
            opts.rotation(getRotation());
            opts.title(getTitle());
            opts.zIndex(zIndex);
            opts.visible(isVisible());
            markerHandle = map.addMarker(opts);
        }
    }


    @Override
    public float getAlpha() {
        if(markerHandle == null)
            return alpha;

        // A RemoteException from the map delegate is rethrown wrapped in RuntimeRemoteException.
        // The other marker calls below do the same.
        return markerHandle.getAlpha();
    }

    @Override
    public int getHitCount() {
        return hitCount;
    }

    @Override
    public GeoPoint getPosition() {
        if(markerHandle == null)
            return position;

        // A new GeoPoint is built from the marker's LatLng on every call, so the result also
        // reflects moves made directly on the native marker.
        return new GeoPoint(markerHandle.getPosition().latitude, markerHandle.getPosition().longitude);
    }

    @Override
    public float getRotation() {
        if(markerHandle == null)
            return rotation;

        return markerHandle.getRotation();
    }

    @Override
    public String getTitle() {
        if(markerHandle == null)
            return title;

        return markerHandle.getTitle();
    }

    @Override
    public float getZIndex() {
        if (markerHandle == null) {
            return zIndex;
        }

        return markerHandle.getZIndex();
    }

    @Override
    public boolean isDraggable() {
        if(markerHandle == null)
            return draggable;

        return markerHandle.isDraggable();
    }

    @Override
    public boolean isFlat() {
        if(markerHandle == null)
            return flat;

        return markerHandle.isFlat();
    }

    @Override
    public boolean isInMapData() {
        return inMapData;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean isVisible() {
        if(markerHandle == null)
            return visible;

        return markerHandle.isVisible();
    }

    /**
     * Only the native marker is removed and all fields are kept, so the marker can be added again
     * with its last known state.
     */
    @Override
    public void markInvalid() {
        selected = false; //TODO necessary?
        if(markerHandle !=null) {
            markerHandle.remove();
        }
        markerHandle = null;
    }

    @Override
    public void removeHitCount() {
        hitCount--;
    }

    @Override
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        if(markerHandle !=null) {
            markerHandle.setAlpha(alpha);
        }
    }

    @Override
    public void setAnchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        if(markerHandle !=null) {
            markerHandle.setAnchor(anchorX, anchorY);
        }
    }

    @Override
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
        if(markerHandle !=null) {
            markerHandle.setDraggable(draggable);
        }
    }

    @Override
    public void setFlat(boolean flat) {
        this.flat = flat;
        if(markerHandle !=null) {
            markerHandle.setFlat(flat);
        }
    }

    /**
     * Clears the bitmap and the descriptor so that a later addToMap rebuilds the icon from the
     * resource id. On a live marker the descriptor is rebuilt at once, and the stored anchor is
     * sent again after the icon change.
     */
    @Override
    public void setIcon(int icon) {
        this.icon = null;
        this.iconDescriptor = null;
        this.iconResId = icon;
        if(markerHandle !=null) {
            iconDescriptor = BitmapDescriptorFactory.fromBitmap(GraphicUtils.getBitmapOrNull(mapComponent.getContext(), iconResId));
            markerHandle.setIcon(iconDescriptor);
            markerHandle.setAnchor(anchorX, anchorY);
        }
    }

    /**
     * Mirror of the resource overload: the resource id is reset to 0 so that addToMap picks the
     * bitmap. A live marker gets the new descriptor, followed by the stored anchor.
     */
    @Override
    public void setIcon(Bitmap icon) {
        iconResId = 0;
        iconDescriptor = null;
        this.icon = icon;
        if(markerHandle !=null) {
            iconDescriptor = BitmapDescriptorFactory.fromBitmap(icon);
            markerHandle.setIcon(iconDescriptor);
            markerHandle.setAnchor(anchorX, anchorY);
        }
    }


    @Override
    public void setInMapData(boolean inMapData) {
        this.inMapData = inMapData;
    }

    @Override
    public void setPosition(GeoPoint position) {
        this.position = position;
        if(markerHandle !=null) {
            markerHandle.setPosition(new LatLng(position.getLatitude(), position.getLongitude()));
        }
    }

    @Override
    public void setRotation(float rotation) {
        this.rotation = rotation;
        if(markerHandle !=null) {
            markerHandle.setRotation(rotation);
        }
    }

    /**
     * Only records the flag; subclasses override this to change the icon and the z-index.
     */
    @Override
    public void setSelected(boolean selected, Context context) {
        this.selected = selected;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        if(markerHandle !=null) {
            markerHandle.setTitle(title);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
        if(markerHandle !=null) {
            markerHandle.setVisible(visible);
        }
    }

    @Override
    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        if(markerHandle !=null) {
            markerHandle.setZIndex(zIndex);
        }
    }

    /**
     * Does nothing here; only markers that carry a separate arrow override it.
     */
    @Override
    public void setArrow(Bitmap bitmap) {}

}
