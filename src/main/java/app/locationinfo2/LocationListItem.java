/*
 * Base type for location rows: holds the location, context, an optional reference point and a
 * description, and gives defaults that subclasses override for icon, title, clicks, direction,
 * distance and styling. getIcon is the only abstract method. Several defaults test the runtime
 * type, so isStation, isMapItem and isDistanceVisible answer differently per subclass.
 */
package app.locationinfo2;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.ui.details.FavoriteToggleListener;
import app.ui2.ListAdapterBase;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.ui.view.FavoriteAndDistanceView;

/**
 * Abstract superclass for location list items
 */
public abstract class LocationListItem {
    public Location location;
    public Context context;
    public GeoPoint geoPoint;
    public String description;

    /**
     * Defaults to a FavoriteToggleListener bound to the location held when the listener is built.
     */
    public View.OnClickListener createClickListener(FavoriteAndDistanceView favoriteDistanceView) {
        return new FavoriteToggleListener(favoriteDistanceView, location);
    }

    public boolean isDirectionHidden() {
        return !MainConfig.instance.getBoolean("LOCATION_DIRECTION_SHOW", false);
    }

    public boolean isStation() {
        return this instanceof LocationItem;
    }

    public boolean isMapItem() {
        return this instanceof LormeTorItem;
    }

    public int getDividerColor() {
        return R.color.haf_divider;
    }

    public int getMaxLines() {
        return 2;
    }

    public boolean isCompact() {
        return false;
    }

    public boolean isDistanceVisible() {
        return !(this instanceof FavoriteLocationItem);
    }

    public boolean hasProducts() {
        return false;
    }

    public CharSequence getDescription() {
        return description;
    }

    /**
     * Requires a non-null location; subclasses may return their own title.
     */
    public CharSequence getTitle() {
        return location.getName();
    }

    public ListAdapterBase getSecondaryAction() {
        return null;
    }

    public Typeface getTypeface() {
        return Typeface.DEFAULT;
    }

    public boolean isClickable() {
        return false;
    }

    public boolean isHighlighted() {
        return false;
    }

    public ListAdapterBase getInfoAction() {
        return null;
    }

    public abstract Drawable getIcon();
}
