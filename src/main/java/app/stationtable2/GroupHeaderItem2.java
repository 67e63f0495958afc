/*
 * Header row of the station table, drawn with the multi-group header layout. It wraps the location
 * in a HeaderData list item that is drawn bold and without an icon, and that hides the direction
 * when no GeoPoint is known. geoPoints and visible are LiveData holders that a view can observe.
 */
package app.stationtable2;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.lifecycle.MutableLiveData;
import de.talnolor.android.stationtable.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import app.locationinfo2.LocationListItem;

public class GroupHeaderItem2 implements StationRow {
    public final MutableLiveData<GeoPoint> geoPoints = new MutableLiveData<>();
    public final MutableLiveData<Boolean> visible = new MutableLiveData<>();

    public final LocationListItem item;

    public GroupHeaderItem2(Context context, Location location, GeoPoint geoPoint) {
        this.item = new GroupHeaderItem2.HeaderData(context, location, geoPoint);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.haf_view_stationtable_multi_group_header;
    }

    public static class HeaderData extends LocationListItem {
        public HeaderData(Context context, Location location, GeoPoint geoPoint) {
            // Fills the inherited LocationListItem fields directly.
            this.context = context;
            this.location = location;
            this.geoPoint = geoPoint;
        }

        @Override
        public boolean isDirectionHidden() {
            // A null GeoPoint, which the constructor accepts, hides the direction.
            return this.geoPoint == null;
        }

        @Override
        public Typeface getTypeface() {
            return Typeface.DEFAULT_BOLD;
        }

        @Override
        public Drawable getIcon() {
            return null;
        }
    }
}
