package app.debug.log

import app.ui2.TreeAdapter

/**
 * Callers must pass an EntryNode; a null or any other node fails the cast.
 */
object EntryLabelFunction : (TreeAdapter.TreeNode?) -> Any {
    override fun invoke(node: TreeAdapter.TreeNode?): Any {
        val entry = node as EntryNode
        return "${entry.key} = ${entry.value}"
    }
}
