package historyview;

import android.view.View;

import de.talnolor.ui.history.view.HistoryItemView;

/**
 * Deletes the history item of a long-pressed row, if the row allows deleting; the list's undo
 * snackbar can bring it back.
 */
public final class ItemLongClickListener implements View.OnLongClickListener {
    public final HistoryItemView<?> view;

    public ItemLongClickListener(HistoryItemView<?> view) {
        this.view = view;
    }

    @Override
    public boolean onLongClick(View v) {
        if (!view.deleteAllowed) {
            return false;
        }
        view.onDelete();
        return true;
    }
}
