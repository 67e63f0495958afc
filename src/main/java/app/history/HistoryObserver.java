/*
 * Handles the two LiveData streams of HistoryFragment, chosen by kind. Kind 0 receives a deleted
 * HistoryItem and shows an undo snackbar. Any other kind receives the new list. It records the
 * first fully visible row and its pixel offset, diffs the old adapter items against the new list,
 * replaces the items in place and dispatches the updates with the saved position and offset.
 */
package app.history;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.snackbar.Snackbar;

import de.talnolor.common.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.contacts.FlyoutCloseListener;
import app.history2.HistoryKey;
import history.HistoryAdapter;
import history3.HistoryItem;

public final class HistoryObserver implements Observer {
    public final int kind;
    public final HistoryFragment fragment;

    public HistoryObserver(HistoryFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int offset = 0;
        switch (this.kind) {
            case 0: {
                HistoryFragment fragment = this.fragment;
                HistoryItem item = (HistoryItem) obj;
                Objects.requireNonNull(fragment);
                // A null item means nothing was deleted, so no snackbar appears.
                if (item != null) {
                    Snackbar snackbar = Snackbar.make(fragment.requireActivity().findViewById(android.R.id.content),
                            R.string.haf_history_item_deleted, Snackbar.LENGTH_LONG);
                    // Undo goes to FlyoutCloseListener. HistorySnackbarCallback decides on
                    // dismissal whether the source is cleared.
                    snackbar.setAction(R.string.haf_undo, new FlyoutCloseListener(fragment));
                    HistorySnackbarCallback historySnackbarCallback = new HistorySnackbarCallback(fragment);
                    snackbar.addCallback(historySnackbarCallback);
                    snackbar.show();
                }
                return;
            }
            default: {
                HistoryFragment fragment2 = this.fragment;
                List list = (List) obj;
                HistoryAdapter historyAdapter = fragment2.adapter;
                LinearLayoutManager linearLayoutManager = historyAdapter.layoutManager;
                View firstVisible;
                int position;
                // Position stays -1 when there is no layout manager or no completely visible
                // child.
                if (linearLayoutManager != null
                        && (firstVisible = linearLayoutManager.findViewByPosition(linearLayoutManager.findFirstCompletelyVisibleItemPosition())) != null) {
                    position = linearLayoutManager.getPosition(firstVisible);
                } else {
                    position = -1;
                }
                if (position != -1) {
                    LinearLayoutManager linearLayoutManager2 = historyAdapter.layoutManager;
                    if (linearLayoutManager2 != null) {
                        View childAt = linearLayoutManager2.findViewByPosition(position);
                        if (childAt != null) {
                            // The offset is the view's decorated top minus its top decoration
                            // height. For example, 120 − 8 gives 112. It stays 0 when the view can
                            // no longer be found.
                            offset = historyAdapter.layoutManager.getDecoratedTop(childAt) - historyAdapter.layoutManager.getTopDecorationHeight(childAt);
                        }
                    }
                }
                List<HistoryKey> list2 = historyAdapter.items;
                // A null list is treated as empty, both for the diff and for the refill.
                List newList = list != null ? list : new ArrayList<>();
                // The diff must run before items.clear(). list2 is the adapter's own list, so
                // clearing first would diff against an empty list.
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new HistoryAdapter.HistoryDiffCallback(list2, newList), true);
                historyAdapter.items.clear();
                if (list != null) {
                    historyAdapter.items.addAll(list);
                }
                // The updates are dispatched only after the items are replaced, so the adapter
                // already holds the new data when the callbacks fire.
                diffResult.dispatchUpdatesTo(historyAdapter.new HistoryListCallback(position, offset));
                return;
            }
        }
    }
}
