package de.talnolor.maps;

import android.graphics.Bitmap;

import de.talnolor.data.Location;

/**
 * A location to be shown as a marker on the map, with its icon, marker type and ordering.
 */
public class LocationParams {

    public final Location location;
    public Bitmap bitmap;
    /**
     * Drawable resource of the icon, used when there is no bitmap. 0 means none.
     */
    public int resource;
    public final LocationParamsType type;
    /**
     * Starts with the location's name; an empty title means no title.
     */
    public String title;
    /**
     * Where several params share one marker, the one with the highest priority gives the icon.
     */
    public int iconPriority;
    /**
     * Starts at the location's own z-index.
     */
    public float zIndex;

    public LocationParams(Location location, Bitmap bitmap, LocationParamsType type) {
        this.location = location;
        this.bitmap = bitmap;
        this.type = type;
        this.title = location != null ? location.getName() : null;
        this.zIndex = location != null ? location.getZIndex() : 0;
    }

    public Location getLocation() {
        return location;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getResource() {
        return resource;
    }

    public LocationParamsType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public LocationParams setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * The text shown in the marker's info balloon: the title, or null when there is none.
     */
    public String getLabel() {
        return title == null || title.isEmpty() ? null : title;
    }

    public int getIconPriority() {
        return iconPriority;
    }

    public LocationParams setIconPriority(int iconPriority) {
        this.iconPriority = iconPriority;
        return this;
    }

    public float getZIndex() {
        return zIndex;
    }

    /**
     * Sets the z-index of the marker.
     */
    public LocationParams setZIndexOffset(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /**
     * Raises (or, for a negative value, lowers) the z-index by delta.
     */
    public LocationParams incZIndex(float delta) {
        this.zIndex += delta;
        return this;
    }
}
