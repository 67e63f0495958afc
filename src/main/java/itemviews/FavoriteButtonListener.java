package itemviews;

import android.view.View;

import de.talnolor.ui.draganddrop.view.DragAndDropHistoryItemView;

import history3.HistoryManager;

/**
 * Flips the favourite state of the location a drag-and-drop history row shows, updates the row's
 * button and tells the row's listener the new state.
 */
public final class FavoriteButtonListener implements View.OnClickListener {
    public final DragAndDropHistoryItemView view;

    public FavoriteButtonListener(DragAndDropHistoryItemView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        boolean isFavoriteTarget = !HistoryManager.isLocationFavorite(view.historyItem.getData());
        HistoryManager.setLocationFavorite(view.historyItem.getData(), isFavoriteTarget);
        view.updateFavoriteButton();
        // The state is read back, so the listener hears what HistoryManager actually holds.
        if (view.favoriteClickedListener != null) {
            view.favoriteClickedListener.onFavoriteChanged(HistoryManager.isLocationFavorite(view.historyItem.getData()));
        }
    }
}
