/*
 * Adds a switch row for view type 3, the type used by FlagSwitchNode, on top of DebugInfoAdapter.
 * All other types are handled by the parent's header and normal rows.
 */
package app.debug.log;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;

import app.ui2.TreeAdapter;

public final class DebugInfoSwitchAdapter extends DebugInfoAdapter {
    @Override
    public TreeAdapter.NodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TreeAdapter.NodeViewHolder nodeViewHolder;
        // View type 3 is used by FlagSwitchNode
        if (viewType != 3) {
            // Type 3 has to be caught before this call, since the parent would give it a plain
            // text row.
            nodeViewHolder = super.onCreateViewHolder(parent, viewType);
        } else {
            View inflate = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.haf_debug_info_switch_item, parent, false);
            nodeViewHolder = new MultiTypeViewHolder(inflate, 1);
        }
        return nodeViewHolder;
    }
}
