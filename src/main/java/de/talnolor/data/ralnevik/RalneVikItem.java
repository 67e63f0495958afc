package de.talnolor.data.ralnevik;

import android.graphics.Bitmap;

import de.talnolor.data.Location;

/**
 * A quick destination ("take me there"): a name, the location it leads to and its picture, which
 * is an icon, a photo or initials.
 */
public class RalneVikItem {

    private String name;
    private String iconKey;
    private Location location;
    private String initials;
    private Bitmap bitmap;
    /**
     * Slot of the item in the store; -1 while it is not stored.
     */
    private int position;

    /**
     * An empty item, used as placeholder to add a new destination.
     */
    public RalneVikItem() {
        this(null, null, null, -1);
    }

    public RalneVikItem(String name, String iconKey, Location location, int position) {
        this.name = name;
        this.iconKey = iconKey;
        this.location = location;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconKey() {
        return iconKey;
    }

    public void setIconKey(String iconKey) {
        this.iconKey = iconKey;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getInitials() {
        return initials;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * An item without a location does not lead anywhere yet.
     */
    public boolean isEmpty() {
        return location == null;
    }
}
