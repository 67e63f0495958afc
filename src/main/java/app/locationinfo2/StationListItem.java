/*
 * Station list row with an icon from LocationIconProvider.getIcon, products subject to
 * STATION_LIST_HIDE_PRODUCTS, and a direction shown whenever both points exist, regardless of
 * LOCATION_DIRECTION_SHOW.
 */
package app.locationinfo2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.config.AppConfig;
import app.format.LocationIconProvider;

import de.talnolor.data.Location;

public class StationListItem extends LocationListItem {

    public StationListItem(Context context, Location location) {
        this.location = location;
        this.context = context;
    }

    @Override
    public boolean hasProducts() {
        return !AppConfig.instance.getBoolean("STATION_LIST_HIDE_PRODUCTS", false) && location.getType() == Location.TYP_STATION
                && location.getProducts() != null
                && location.getProducts().size() > 0;
    }

    @Override
    public boolean isDirectionHidden() {
        return geoPoint == null || location.getPoint() == null;
    }

    @Override
    public Drawable getIcon() {
        LocationIconProvider iconProvider = new LocationIconProvider(context, location);
        return iconProvider.getIcon();
    }

    @Override
    public CharSequence getDescription() {
        // Products and description are exclusive: a station with products returns null, as does an
        // empty description; otherwise the location's own description is used instead of the
        // inherited description field.
        return hasProducts() || TextUtils.isEmpty(location.getDescription())
                ? null : location.getDescription();
    }
}
