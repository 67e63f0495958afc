/*
 * Maps positions in the RalneVik section to adapter positions, which are offset only by the
 * current-position row when currentLocation is set.
 */
package ui.dragdrop;

import androidx.recyclerview.widget.RecyclerView;

public class OwnerAdapterForward2 extends DragDropAdapter.AdapterUpdateCallback {
    public final DragDropAdapter owner;

    public OwnerAdapterForward2(DragDropAdapter dragDropAdapter, RecyclerView.Adapter adapter) {
        super(adapter);
        this.owner = dragDropAdapter;
    }

    @Override // ui.dragdrop.DragDropAdapter.AdapterUpdateCallback
    public int toAdapterPosition(int position) {
        // RalneVik position 0 becomes adapter position 1 with a current location and 0 without
        // one.
        return position + (this.owner.currentLocation != null ? 1 : 0);
    }
}
