/*
 * Base for swipeable history rows bound to one history item. Subclasses call inflateLayout, which
 * runs findViews, before setHistoryItem; binding then wires the favorite button, long-click and
 * swipe listeners from the stored item. Swipe-to-delete depends on both an app config flag read
 * once per view and the per-row deleteAllowed flag.
 */
package de.talnolor.ui.history.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import de.talnolor.android.R;
import de.talnolor.ui.view.FavoriteAndDistanceView;
import de.talnolor.ui.view.HorizontalSwipeLayout;

import historyview.ItemClickListener;
import historyview.ItemLongClickListener;
import historyview.ItemSwipeListener;

import app.format.TouchDelegateExpander;

import app.config.AppConfig;

import history3.HistoryItem;

public abstract class HistoryItemView<T> extends HorizontalSwipeLayout {

    public HistoryItem<T> historyItem;

    public boolean deleteAllowed = true;

    public FavoriteAndDistanceView favoriteView;
    public boolean swipeToDeleteEnabled = false;

    public HistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The flag defaults to false when the config has no entry.
        swipeToDeleteEnabled = AppConfig.instance.getBoolean("HISTORY_SWIPE_TO_DELETE_ENABLED", false);
    }


    public void inflateLayout(int layoutId) {
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        setClickable(true);
        findViews();
    }

    public abstract void onItemClick(View view);

    public void onDelete() {

    }

    public void findViews() {
        favoriteView = (FavoriteAndDistanceView) findViewById(R.id.location_compass_favorite);
    }

    public void setDeleteAllowed(boolean deleteAllowed) {
        this.deleteAllowed = deleteAllowed;
        // With the config flag off, swiping stays as setHistoryItem left it, and only the stored
        // flag changes.
        if (swipeToDeleteEnabled) {
            setSwipeEnabled(deleteAllowed);
        }
    }

    public void setHistoryItem(HistoryItem<T> historyItem) {

        this.historyItem = historyItem;

        // Location rows skip this wiring even when they have a favorite view.
        if (this.favoriteView != null && !(this instanceof LocationHistoryItemView)) {
            int clickRadiusExtension = getResources()
                    .getDimensionPixelSize(R.dimen.haf_favorite_button_click_radius_extension);
            FavoriteAndDistanceView favoriteView = this.favoriteView;
            ImageButton favoriteButton = favoriteView.favoriteButton;
            // extend the favorite button's touch area within its parent
            favoriteView.post(new TouchDelegateExpander(favoriteButton, favoriteView, clickRadiusExtension));
            this.favoriteView.favoriteButton.setOnClickListener(new ItemClickListener(this));
            this.favoriteView.setFavorite(this.historyItem.isFavorite());
        }

        // Long-click handling is attached on every bind, independent of the delete flags.
        setOnLongClickListener(new ItemLongClickListener(this));
        // Swipe is enabled only when both flags are true; otherwise it is switched off explicitly
        // so no earlier swipe setting remains.
        if (swipeToDeleteEnabled && deleteAllowed) {
            setOnSwipeListener(new ItemSwipeListener(this));
            setSwipeEnabled(true);
        } else {
            setSwipeEnabled(false);
        }
    }
}
