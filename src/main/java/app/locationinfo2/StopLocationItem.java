/*
 * Stop row that always shows the fixed stop drawable in bold and hands clicks to a
 * ViewActionListener built with this item and the favorite/distance view.
 */
package app.locationinfo2;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.ui.view.FavoriteAndDistanceView;

import app.contacts.ViewActionListener;

public class StopLocationItem extends LocationListItem {
    public StopLocationItem(Context context, Location location) {
        this.context = context;
        this.location = location;
    }

    @Override
    public View.OnClickListener createClickListener(FavoriteAndDistanceView favoriteDistanceView) {
        return new ViewActionListener(this, favoriteDistanceView);
    }

    @Override
    public Drawable getIcon() {
        // Context.getDrawable(int) needs API level 21 or higher.
        return context.getDrawable(R.drawable.haf_loc_stop);
    }

    @Override
    public Typeface getTypeface() {
        return Typeface.DEFAULT_BOLD;
    }
}
