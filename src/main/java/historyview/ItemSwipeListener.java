package historyview;

import android.view.View;

import de.talnolor.ui.history.view.HistoryItemView;
import de.talnolor.ui.view.HorizontalSwipeLayout;

/**
 * Deletes the history item of the row that was swiped away.
 */
public final class ItemSwipeListener implements HorizontalSwipeLayout.SwipeListener {
    public final HistoryItemView<?> view;

    public ItemSwipeListener(HistoryItemView<?> view) {
        this.view = view;
    }

    @Override
    public void onSwiped(View v) {
        view.onDelete();
    }
}
