/*
 * Forwards DiffUtil's list updates to a TreeAdapter after shifting every position by a fixed
 * offset. A diff computed over one subtree's rows, which start at zero, then lands on the matching
 * adapter rows.
 */
package app.ui2;

import androidx.recyclerview.widget.ListUpdateCallback;

public class OffsetListUpdateCallback implements ListUpdateCallback {

    public final TreeAdapter adapter;
    public final int offset;

    public OffsetListUpdateCallback(TreeAdapter adapter, int offset) {
        this.adapter = adapter;
        this.offset = offset;
    }

    @Override
    public void onRemoved(int position, int count) {
        // For example, with offset 5, onRemoved(0, 3) becomes notifyItemRangeRemoved(5, 3); counts
        // pass through unchanged.
        adapter.notifyItemRangeRemoved(offset + position, count);
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        adapter.notifyItemMoved(offset + fromPosition, offset + toPosition);
    }

    @Override
    public void onInserted(int position, int count) {
        adapter.notifyItemRangeInserted(offset + position, count);
    }

    @Override
    public void onChanged(int position, int count, Object payload) {
        adapter.notifyItemRangeChanged(offset + position, count, payload);
    }
}
