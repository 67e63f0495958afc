/*
 * Location list item that isMapItem recognizes; its icon comes from
 * LocationIconProvider.getDrawable, and distance, products and direction follow the main config
 * and the location's own flags.
 */
package app.locationinfo2;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.format.LocationIconProvider;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;

public class LormeTorItem extends LocationListItem {

    public LormeTorItem(Context context, Location item) {
        this.context = context;
        this.location = item;
    }

    @Override
    public Drawable getIcon() {
        LocationIconProvider iconProvider = new LocationIconProvider(context, location);
        return iconProvider.getDrawable();
    }

    @Override
    public boolean isDistanceVisible() {
        return MainConfig.instance.getBoolean("MAP_FLYOUT_FAVORITE", false) && !location.isToRefine() && location.isMapSelectable();
    }

    @Override
    public boolean hasProducts() {
        // Unlike StationListItem and LocationItem, this ignores STATION_LIST_HIDE_PRODUCTS.
        return location.getType() == Location.TYP_STATION && location.getProducts() != null
                && location.getProducts().size() > 0;
    }

    @Override
    public boolean isDirectionHidden() {
        // Hidden if the config flag is off or if either the reference point or the location's
        // point is missing, so showing a direction needs both points.
        return !MainConfig.instance.getBoolean("LOCATION_DIRECTION_SHOW", false) ||
                geoPoint == null || location.getPoint() == null;
    }
}
