/*
 * Handles the favorite popup menu of a connection overview header. Each of six menu ids maps to a
 * save or remove action on the whole connection, its start location or its target location, which
 * is applied through HistoryManager and followed by a toast from the header.
 */
package de.talnolor.ui.view;

import android.view.MenuItem;

import de.talnolor.common.R;

import history3.HistoryManager;

import androidx.appcompat.widget.PopupMenu;

public class FavoriteMenuClickListener implements PopupMenu.OnMenuItemClickListener {

    public final ConnectionOverviewHeaderView.FavoriteClickHandler header;

    public FavoriteMenuClickListener(ConnectionOverviewHeaderView.FavoriteClickHandler header) {
        this.header = header;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();

        // True only for the three save ids, so each matching remove id passes false to the same
        // HistoryManager call.
        final boolean setFav = itemId == R.id.menu_favorite_save_connection_request || itemId == R.id.menu_favorite_save_start
                || itemId == R.id.menu_favorite_save_destination;

        if (itemId == R.id.menu_favorite_save_connection_request
                || itemId == R.id.menu_favorite_remove_connection_request) {
            HistoryManager.setSectionFavorite(header.outer.connection, setFav);
        } else if (itemId == R.id.menu_favorite_save_start || itemId == R.id.menu_favorite_remove_start) {
            HistoryManager.setLocationFavorite(header.outer.connection.startLocation, setFav);

        } else if (itemId == R.id.menu_favorite_save_destination || itemId == R.id.menu_favorite_remove_destination) {
            HistoryManager.setLocationFavorite(header.outer.connection.targetLocation, setFav);

        } else {
            // Returning false reports the item as unhandled and skips the toast.
            return false;
        }

        header.showFavoriteToast(setFav);
        return true;
    }
}
