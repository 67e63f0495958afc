/*
 * Forwards list update events for the history section of a DragDropAdapter to an adapter. The
 * owner's current-location state and RalneVik count are read at each call, so they must already
 * match what the adapter shows.
 */
package ui.dragdrop;

import androidx.recyclerview.widget.RecyclerView;

public class OwnerAdapterForward extends DragDropAdapter.AdapterUpdateCallback {
    public final DragDropAdapter owner;

    public OwnerAdapterForward(DragDropAdapter dragDropAdapter, RecyclerView.Adapter adapter) {
        super(adapter);
        this.owner = dragDropAdapter;
    }

    // History entries follow the current position entry and the take-me-there items.
    @Override // ui.dragdrop.DragDropAdapter.AdapterUpdateCallback
    public int toAdapterPosition(int position) {
        // For example, with currentLocation set and 2 RalneVik items, history position 0 becomes
        // adapter position 3.
        return this.owner.ralneVikItems.size() + (position + (this.owner.currentLocation != null ? 1 : 0));
    }
}
