/*
 * A location list entry whose display behaviour is switched by a mode. The single-location
 * constructor gives mode 0, and both other constructors give mode 1. The enabled flag means
 * different things in each mode: in mode 0 it alone decides isStation, and in mode 1 it decides
 * isCompact and isMapItem. Product display and description suppression exist only in mode 1.
 */
package app.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.format.LocationIconProvider;
import app.locationinfo2.LocationListItem;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import history3.HistoryItem;

/**
 * Item of a location history list.
 */
public class LocationHistoryItem extends LocationListItem {

    /**
     * Left false by the single-location constructor, so a mode 0 item reports isStation as false
     * unless the field is set later.
     */
    public boolean enabled;
    public int mode = 0;




    @Override
    public int getMaxLines() {
        switch (mode) {
            case 0:
                return 1;
            default:

                return 2;
        }

    }


    @Override
    public boolean isStation() {
        switch (mode) {
            case 0:
                return enabled;
            default:
                return true;
        }

    }
    @Override
    public boolean hasProducts() {
        switch (mode) {
            case 1:
                // Every condition must hold: the config switch is on, the location is a station,
                // and it has a non-empty product list.
                return MainConfig.instance.getBoolean("HISTORY_LOCATION_SHOW_PRODUCTS", false) && location.getType() == Location.TYP_STATION && location.getProducts() != null && location.getProducts().size() > 0;
            default:
                return false;
        }

    }
    @Override
    public Drawable getIcon() {
        switch (mode) {
            case 0:
                return new LocationIconProvider(context, location).getIcon();
            default:
                // Both modes draw the icon the same way, from a new LocationIconProvider for this
                // location.
                return new LocationIconProvider(context, location).getIcon();
        }

    }
    @Override
    public CharSequence getDescription() {
        switch (mode) {
            case 0:
                return location.getDescription();
            default:
                // A description is shown only when products are not: a station showing products
                // returns null, as does an empty description.
                return !hasProducts() && !TextUtils.isEmpty(location.getDescription()) ? location.getDescription() : null;
        }

    }
    @Override
    public boolean isCompact() {
        switch (mode) {
            case 0:
                return true;
            default:
                // Mode 1 items are compact and shown on the map only when enabled is set.
                return enabled;
        }

    }
    @Override
    public boolean isClickable() {
        switch (mode) {
            case 0:
                return true;
            default:
                return false;
        }

    }

    @Override
    public boolean isMapItem() {
        switch (mode) {
            case 0:
                return true;
            default:
                return enabled;
        }

    }public LocationHistoryItem(Context context, Location location) {
        // Mode 0 entries are single-line, compact, clickable and shown on the map, and never show
        // products.
        mode = 0;
        this.context = context;
        this.location = location;


    }
    public LocationHistoryItem(Context context, HistoryItem item) {
        // The history item's data must be a Location; any other type fails the cast. The flag is
        // passed as false, so the item is neither compact nor a map item.
        this(context, (Location) item.getData(), false);
        this.mode = 1;
    }

    public LocationHistoryItem(Context context, Location location, boolean showDescriptionIfNoProducts) {
        this.context = context;
        this.location = location;
        this.enabled = showDescriptionIfNoProducts;
        // Mode 1 entries use up to two lines, always count as stations and are not clickable.
        this.mode = 1;
    }
}
