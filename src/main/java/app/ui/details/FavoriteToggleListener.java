/*
 * Toggles a location's favorite state, together with its main mast, on click. The state is read
 * back from HistoryManager after the write, so the view shows what was actually stored rather than
 * the requested value.
 */
package app.ui.details;

import android.view.View;

import history3.HistoryManager;

import de.talnolor.data.Location;
import de.talnolor.ui.view.FavoriteAndDistanceView;

public class FavoriteToggleListener implements View.OnClickListener {

    public final Location location;
    public final FavoriteAndDistanceView favoriteView;

    public FavoriteToggleListener(FavoriteAndDistanceView favoriteView,
                                  Location location) {
        this.favoriteView = favoriteView;
        this.location = location;
    }

    @Override
    public void onClick(View v) {
        boolean isFavoriteTarget = !HistoryManager.isFavoriteWithMainMast(location);

        HistoryManager.setLocationAndMainMast(location, isFavoriteTarget);
        boolean isFavorite = HistoryManager.isFavoriteWithMainMast(location);
        favoriteView.setFavorite(isFavorite);
    }

}
