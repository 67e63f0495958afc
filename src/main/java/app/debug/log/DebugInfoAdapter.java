/*
 * Tree adapter for debug information lists that picks a row layout from the node's view type.
 * Title nodes get the header layout and every other type gets the normal row.
 * DebugInfoSwitchAdapter builds on it for switch rows.
 */
package app.debug.log;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;

import app.ui2.TreeAdapter;

public class DebugInfoAdapter extends TreeAdapter<TreeAdapter.NodeViewHolder> {
    @Override
    public TreeAdapter.NodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TreeAdapter.NodeViewHolder entryTextViewHolder;
        // View type 1 is used by TitleNode
        if (viewType != 1) {
            // Every type other than 1, including KeyValueNode's 2, gets the normal row with an
            // EntryTextViewHolder. This includes the switch type 3 unless a subclass intercepts
            // it.
            View inflate = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.haf_debug_info_normal_item, parent, false);
            entryTextViewHolder = new EntryTextViewHolder(inflate);
        } else {
            View inflate = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.haf_debug_info_header_item, parent, false);
            entryTextViewHolder = new MultiTypeViewHolder(inflate, 0);
        }
        return entryTextViewHolder;
    }
}
