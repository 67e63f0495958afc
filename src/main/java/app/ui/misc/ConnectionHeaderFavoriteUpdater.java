/*
 * When run, brings a ConnectionHeaderView's favorite button in line with the view's state: the
 * button is hidden when favorites are disabled, and otherwise shown with the current icon and a
 * matching description.
 */
package app.ui.misc;

import android.view.View;

import de.talnolor.android.R;
import de.talnolor.ui.view.ConnectionHeaderView;

public class ConnectionHeaderFavoriteUpdater implements Runnable {

    public final ConnectionHeaderView headerView;

    public ConnectionHeaderFavoriteUpdater(ConnectionHeaderView headerView) {
        this.headerView = headerView;
    }

    @Override
    public void run() {
        if (headerView.isFavoriteEnabled()) {
            headerView.favoriteButton.setVisibility(View.VISIBLE);
            headerView.favoriteButton.setImageDrawable(headerView.getFavoriteIcon());
            // The description names the action a tap would take, so it says remove when the
            // connection is already a favorite and add otherwise.
            headerView.favoriteButton.setContentDescription(headerView.getResources()
                    .getString(headerView.isFavorite() ? R.string.haf_descr_conn_remove_favorite : R.string.haf_descr_conn_add_favorite));
        } else {
            headerView.favoriteButton.setVisibility(View.GONE);
        }
    }
}
