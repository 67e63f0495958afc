package app.debug.log

import app.ui2.TreeAdapter

/**
 * Callers must pass a KeyValueNode; a null or any other node fails the cast.
 */
object EntryLabelFunction : (TreeAdapter.TreeNode?) -> CharSequence {
    override fun invoke(node: TreeAdapter.TreeNode?): CharSequence {
        val entry = node as KeyValueNode
        return "${entry.key} = ${entry.value}"
    }
}
