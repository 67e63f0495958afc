package historyview;

import android.view.View;

import de.talnolor.ui.history.view.HistoryItemView;

/**
 * Passes a click on the favorite button to the row, which toggles the favorite flag of its item.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final HistoryItemView<?> view;

    public ItemClickListener(HistoryItemView<?> view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.onItemClick(v);
    }
}
