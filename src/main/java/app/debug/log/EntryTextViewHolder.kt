package app.debug.log

import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView
import app.ui2.TreeAdapter

class EntryTextViewHolder(view: View) : TreeAdapter.NodeViewHolder(view) {
    /**
     * Only KeyValueNode is bound. The item view must be a TextView.
     */
    override fun bindNode(node: TreeAdapter.TreeNode) {
        if (node is KeyValueNode) {
            (itemView as TextView).text = SpannableStringBuilder(node.key).append(" = ").append(node.value)
        }
    }
}
