/*
 * List item whose look depends on the location's type code. setLocation flags a set of codes as
 * special and a subset of those as highlighted, and these flags drive bold text, highlighting and
 * distance visibility. Title, icon, divider color and selectability are public fields set by the
 * caller, and the title may wrap to any number of lines.
 */
package app.locationinfo2;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import app.config.AppConfig;

import de.talnolor.data.Location;

public class LocationItem extends LocationListItem {
    public boolean isSpecialType;
    public boolean isHighlightedType;
    public CharSequence title;
    public Drawable icon;
    public int color;
    public boolean isSelectable;

    /**
     * Goes through setLocation so the type flags are set from the start; location must be non-null
     * because its type is read.
     */
    public LocationItem(Context context, Location location) {
        this.context = context;
        setLocation(location);
    }

    @Override
    public int getDividerColor() {
        return color;
    }

    @Override
    public boolean isDistanceVisible() {
        // Example: a type 98 location returns false; a non-special location returns true when
        // selectable, or when it is not marked to refine.
        return !isSpecialType && (isSelectable || !location.isToRefine());
    }

    @Override
    public boolean hasProducts() {
        // Products show only when the hide setting is off, the location is a station and its
        // product list is non-empty.
        return !AppConfig.instance.getBoolean("STATION_LIST_HIDE_PRODUCTS", false) && location.getType() == Location.TYP_STATION
                && location.getProducts() != null
                && location.getProducts().size() > 0;
    }

    @Override
    public boolean isDirectionHidden() {
        // Hidden when the base config hides it and the type is 1, 2 or 3, or when no geoPoint is set.
        return super.isDirectionHidden() &&
                (location.getType() == Location.TYP_STATION
                        || location.getType() == Location.TYP_POI
                        || location.getType() == Location.TYP_ADRESSE)
                || geoPoint == null;
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    @Override
    public boolean isHighlighted() {
        return isHighlightedType;
    }

    @Override
    public Typeface getTypeface() {
        return isSpecialType ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    /**
     * Use this instead of assigning location directly, or the two flags keep the previous
     * location's values. Every highlighted code is also special, so highlighted items are always
     * bold, while 98 is special only.
     */
    public void setLocation(Location location) {
        this.location = location;

        int type = location.getType();
        isSpecialType =
                type == 98
                        || type == 96
                        || type == 95
                        || type == 97
                        || type == 105
                        || type == 106
                        || type == 107;
        isHighlightedType =
                type == 96
                        || type == 95
                        || type == 97
                        || type == 105
                        || type == 106
                        || type == 107;
    }

    @Override
    public int getMaxLines() {
        return Integer.MAX_VALUE;
    }

}
