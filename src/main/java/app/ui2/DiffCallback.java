/*
 * Supplies DiffUtil with the rows of one subtree before and after a change: old rows come from a
 * copy taken before any rows were removed, new rows from the adapter's live list. Both are read
 * from the same offset, and TreeAdapter's observer builds it together with an
 * OffsetListUpdateCallback.
 */
package app.ui2;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

// Compares the old list with the adapter's current visible nodes, both starting at the given offset
public class DiffCallback extends DiffUtil.Callback {

    public final List oldList;
    public final int offset;

    public final int newSize;

    public final int oldSize;

    public final TreeAdapter adapter;

    public DiffCallback(TreeAdapter adapter, int newSize, int oldSize, List oldList, int offset) {
        this.adapter = adapter;
        this.newSize = newSize;
        this.oldSize = oldSize;
        this.oldList = oldList;
        this.offset = offset;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // The content check goes through the adapter's areItemsSame, which returns false by
        // default, so every matched row is reported as changed.
        return adapter.areItemsSame(
                (TreeAdapter.TreeNode) oldList.get(offset + oldItemPosition),
                (TreeAdapter.TreeNode) adapter.visibleNodes.get(offset + newItemPosition)
        );
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Rows match only when the adapter's areContentsSame accepts them, which by default means
        // the same node object.
        return adapter.areContentsSame(
                (TreeAdapter.TreeNode) oldList.get(offset + oldItemPosition),
                (TreeAdapter.TreeNode) adapter.visibleNodes.get(offset + newItemPosition)
        );
    }

    @Override
    public int getNewListSize() {
        // TreeAdapter passes its count of re-inserted rows as oldSize, so this returns the
        // subtree's new row count.
        return oldSize;
    }

    @Override
    public int getOldListSize() {
        return newSize;
    }
}
