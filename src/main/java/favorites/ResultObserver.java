/*
 * Applies one FavoritesViewModel LiveData change to the fragment's DragDropAdapter, with kind
 * choosing which part: 0 for history items, 1 for RalneVik items, and any other value for the
 * current location.
 */
package favorites;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DiffUtil;

import de.talnolor.data.Location;

import java.util.List;

import ui.dragdrop.DragDropAdapter;
import ui.dragdrop.OwnerAdapterForward;
import ui.dragdrop.OwnerAdapterForward2;

public final class ResultObserver implements Observer {
    public final int kind;
    public final FavoritesFragment owner;

    public ResultObserver(FavoritesFragment favoritesFragment, int n) {
        this.kind = n;
        this.owner = favoritesFragment;
    }

    @Override
    public final void onChanged(Object object) {
        switch (this.kind) {
            default: {
                Location location = (Location) object;
                DragDropAdapter adapter = this.owner.adapter;
                Location previous = adapter.currentLocation;
                adapter.currentLocation = location;
                // When a location appears or disappears, the whole list is refreshed. When an
                // existing location only changes, just item 0 is refreshed.
                if (previous == null || location == null) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                adapter.notifyItemChanged(0);
                return;
            }
            case 1: {
                List list = (List) object;
                DragDropAdapter adapter = this.owner.adapter;
                DragDropAdapter.RalneVikDiffCallback ralneVikDiffCallback = new DragDropAdapter.RalneVikDiffCallback(adapter.ralneVikItems, list);
                // The diff, with move detection on, must run before the list is cleared, because
                // the callback compares against the adapter's live item list. A null new list
                // leaves the items empty.
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(ralneVikDiffCallback, true);
                adapter.ralneVikItems.clear();
                if (list != null) {
                    adapter.ralneVikItems.addAll(list);
                }
                diffResult.dispatchUpdatesTo(new OwnerAdapterForward2(adapter, adapter));
                return;
            }
            case 0: {
                List list = (List) object;
                DragDropAdapter adapter = this.owner.adapter;
                DragDropAdapter.HistoryDiffCallback historyDiffCallback = new DragDropAdapter.HistoryDiffCallback(adapter.historyItems, list);
                // Uses the same diff-then-replace order as the RalneVik items, with the updates
                // reported through OwnerAdapterForward.
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(historyDiffCallback, true);
                adapter.historyItems.clear();
                if (list != null) {
                    adapter.historyItems.addAll(list);
                }
                diffResult.dispatchUpdatesTo(new OwnerAdapterForward(adapter, adapter));
                return;
            }
        }
    }
}
