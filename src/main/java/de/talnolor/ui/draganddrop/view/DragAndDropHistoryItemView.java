/*
 * A drag-and-drop list row for a stored location, with a favorite button that is made visible on
 * construction. Callers set the public historyItem and location fields before using the
 * description or button methods, since both read them without checks. The favorite button's icon
 * and accessibility text come from the history manager's view of the location, while the row
 * description uses the item's own favorite flag.
 */
package de.talnolor.ui.draganddrop.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.Location;

import app.format.ViewUtils;

import history3.HistoryManager;
import history3.HistoryItem;

public class DragAndDropHistoryItemView extends DragAndDropListItemView {

    public ImageView iconView;

    public TextView titleView;

    public ImageButton favoriteButton;

    public HistoryItem<Location> historyItem;

    public Location location;

    public FavoriteClickedListener favoriteClickedListener;

    public DragAndDropHistoryItemView(Context context, AttributeSet attributes) {
        super(context, attributes);
        inflateLayout(R.layout.haf_view_drag_and_drop_list_item);
        favoriteButton = (ImageButton) findViewById(R.id.button_favorite);
        titleView = (TextView) findViewById(de.talnolor.common.R.id.text_history_item_title);
        iconView = (ImageView) findViewById(de.talnolor.common.R.id.image_history_item);
        ViewUtils.setVisible(favoriteButton, true);
    }

    /**
     * Joins the location name, a space and the formatted favorite yes/no phrase; throws if
     * location or historyItem is still null.
     */
    public final CharSequence buildContentDescription() {
        return location.getName() +
                " " +
                getContext().getString(de.talnolor.common.R.string.haf_descr_favorite,
                        getContext().getString(historyItem.isFavorite() ? R.string.haf_yes : R.string.haf_no)
                );
    }

    /**
     * Returns quietly when the layout had no favorite button; otherwise picks the active icon and
     * a remove description for a favorite, and the plain icon and an add description for a
     * non-favorite.
     */
    public final void updateFavoriteButton() {
        if (favoriteButton == null) {
            return;
        }

        boolean isLocationFavorite = HistoryManager.isLocationFavorite(historyItem.getData());
        Drawable favoriteIcon = getContext().getDrawable(isLocationFavorite ? R.drawable.haf_ic_fav_active : R.drawable.haf_ic_fav);

        String favoriteButtonDescription = isLocationFavorite
                ? getContext().getString(R.string.haf_descr_conn_remove_favorite)
                : getContext().getString(R.string.haf_descr_conn_add_favorite);

        favoriteButton.setImageDrawable(favoriteIcon);
        favoriteButton.setContentDescription(favoriteButtonDescription);
    }

    public void setOnFavoriteClickedListener(FavoriteClickedListener favoriteClickedListener) {
        this.favoriteClickedListener = favoriteClickedListener;
    }
    public interface FavoriteClickedListener {
        void onFavoriteChanged(boolean isFavorite);
    }
}
