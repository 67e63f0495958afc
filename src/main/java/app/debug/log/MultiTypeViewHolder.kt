/*
 * Binds a title row or a switch row, chosen by the constructor's kind rather than by node type.
 */
package app.debug.log

import android.view.View
import android.widget.Switch
import android.widget.TextView
import app.ui2.TreeAdapter

class MultiTypeViewHolder(view: View, val kind :Int) : TreeAdapter.NodeViewHolder(view) {
    override fun bindNode(node: TreeAdapter.TreeNode) {
        when(kind) {
            0 -> if (node is TitleNode) (itemView as TextView).text = node.title
            else -> if (node is FlagSwitchNode) {
                (itemView as Switch).run {
                    // The listener is detached first so restoring isChecked on a recycled switch
                    // does not fire the node's listener.
                    setOnCheckedChangeListener(null)
                    text = node.data.toString()
                    isChecked = node.valueGetter()
                    setOnCheckedChangeListener(node.listener)
                }
            }
        }
    }
}
