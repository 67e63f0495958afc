/*
 * Concrete connection header bound to a TripRequest: setData stores the request, caches its
 * favorite state from HistoryManager in favoriteSelected and refreshes the views. Start and target
 * names come from the request, and isFavorite reports the cached flag. A favorite click either
 * opens a popup with save or remove entries for the request, start and destination, or, when
 * OVERVIEW_SHOW_FAVORITE_MENU is off, toggles the request's favorite state directly and shows a
 * toast.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;

import app.connection.request.TripRequest;

import app.format.ToastUtils;

import history3.HistoryManager;

import app.config.AppConfig;

import app.ui.misc.ConnectionHeaderFavoriteUpdater;

import de.talnolor.android.R;
import de.talnolor.data.Location;

import androidx.appcompat.widget.PopupMenu;

public class ConnectionOverviewHeaderView extends ConnectionHeaderView {

	public boolean favoriteEnabled = true;
	public boolean favoriteSelected = false;
	public TripRequest connection;

	public ConnectionOverviewHeaderView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	@Override
	public String getTargetName() {
		return (connection.targetLocation != null) ? connection.targetLocation.getName() : null;
	}

	@Override
	public String getStartName() {
		// A non-null reconstructionKey takes precedence over the start location's name.
		if (connection.reconstructionKey != null) {
			return connection.reconstructionKey;
		}
		return (connection.startLocation != null) ? connection.startLocation.getName() : null;
	}

	@Override
	public OnClickListener createFavoriteClickListener() {

		return new FavoriteClickHandler();
	}

	public class FavoriteClickHandler implements OnClickListener {

			public final ConnectionOverviewHeaderView outer = ConnectionOverviewHeaderView.this;

			@Override
			public void onClick(View button) {
				if (AppConfig.instance.getBoolean("OVERVIEW_SHOW_FAVORITE_MENU", false)) {
					// Each flag decides which item of its save/remove pair stays visible in the
					// menu.
					boolean section = HistoryManager.isSectionFavorite(connection);
					boolean startLoc = HistoryManager.isLocationFavorite(connection.startLocation);
					boolean endLoc = HistoryManager.isLocationFavorite(connection.targetLocation);

					PopupMenu popup = new PopupMenu(getContext(), button);
					popup.getMenuInflater().inflate(R.menu.haf_connection_favorite_button_menu, popup.getMenu());

					hideMenuItem(popup, section, de.talnolor.common.R.id.menu_favorite_save_connection_request,
							de.talnolor.common.R.id.menu_favorite_remove_connection_request);
					hideMenuItem(popup,  startLoc, de.talnolor.common.R.id.menu_favorite_save_start,
							de.talnolor.common.R.id.menu_favorite_remove_start);
					hideMenuItem(popup,  endLoc, de.talnolor.common.R.id.menu_favorite_save_destination,
							de.talnolor.common.R.id.menu_favorite_remove_destination);

					popup.setOnMenuItemClickListener(new FavoriteMenuClickListener(this));
					popup.show();
				} else {
					// The cached flag is flipped first and then written to HistoryManager and
					// shown, so the toast and isFavorite both reflect the new state.
					favoriteSelected = !favoriteSelected;
					HistoryManager.setSectionFavorite(connection, favoriteSelected);
					showFavoriteToast(favoriteSelected);
				}
			}

			//CHECKSTYLE:OFF
			public final void hideMenuItem(PopupMenu popup, boolean isFavorite, int saveMenuItem, int removeMenuItem) {
				// Hides the item that does not apply: for a favorite the save item is hidden, for
				// a non-favorite the remove item; an item missing from the menu is ignored.
				MenuItem menuItem = popup.getMenu().findItem(!isFavorite ? removeMenuItem : saveMenuItem);
				if (menuItem != null) {
					menuItem.setVisible(false);
				}
			}
			//CHECKSTYLE:ON

			public final void showFavoriteToast(boolean isFavorite) {
				String text = isFavorite
						? getContext().getString(R.string.haf_toast_favorite_added)
						: getContext().getString(R.string.haf_toast_favorite_removed);
				ToastUtils.showShortToast(getContext(), text);

				post(new ConnectionHeaderFavoriteUpdater(ConnectionOverviewHeaderView.this));
			}
	}

	@Override
	public boolean isFavoriteEnabled() {
		// Favorites are offered only when a request is set, it has no journey attached and
		// favoriteEnabled is true.
		return connection != null && connection.journey == null && favoriteEnabled;
	}

	@Override
	public boolean isFavorite() {
		return favoriteSelected;
	}

	public void setData(TripRequest connection) {
		this.connection = connection;
		// The favorite flag is cached before updateViews so the pass it queues sees the new
		// request and state.
		this.favoriteSelected = HistoryManager.isSectionFavorite(connection);

		updateViews();
	}
}
