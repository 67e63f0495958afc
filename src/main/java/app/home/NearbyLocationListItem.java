package app.home;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.format.LocationIconProvider;
import app.locationinfo2.LocationListItem;

import de.talnolor.data.Location;

/**
 * A row of the nearby locations module. Its divider shows unless the row is the last of its page.
 */
public class NearbyLocationListItem extends LocationListItem {

    /** False for the last row of a page, which has no divider below it. */
    public boolean showDivider = true;

    public NearbyLocationListItem(Context context, Location location) {
        this.context = context;
        this.location = location;
    }

    /**
     * The row view shows its divider only for station rows, so this follows {@link #showDivider}.
     */
    @Override
    public boolean isStation() {
        return showDivider;
    }

    @Override
    public boolean isCompact() {
        return true;
    }

    @Override
    public CharSequence getDescription() {
        return location.getDescription();
    }

    @Override
    public Drawable getIcon() {
        return new LocationIconProvider(context, location).getIcon();
    }
}
