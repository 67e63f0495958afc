/*
 * Shows a tree of TreeNode objects in a RecyclerView by keeping a flat, depth-first list of the
 * visible rows. A node's children follow it only while it is expanded, and the root can be hidden.
 * setRootNode fills the list, and each inserted node gets a weak reference to the adapter's
 * observer. When a node's children change, or the node is expanded or collapsed, it calls the
 * observer. The observer removes the node's old descendant rows, inserts the current ones and
 * reports the difference to the RecyclerView.
 */
package app.ui2;

import android.view.View;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.format.Binder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public abstract class TreeAdapter<VH extends TreeAdapter.NodeViewHolder>
        extends RecyclerView.Adapter {

    public TreeNode rootNode;
    public boolean rootVisible = true;

    public final List<TreeNode> visibleNodes = new LinkedList<>();

    public TreeNode.Observer observer = new TreeNode.Observer() {
        @Override
        public void onSubtreeChanged(TreeNode node) {
            // The copy is taken before rows are removed, because DiffCallback reads old rows from
            // it while the live list already holds the new ones.
            List<TreeNode> oldList = new ArrayList<>(visibleNodes);
            int position = positionOf(node);

            // Example: a node at index 2 with three visible children now has four, giving position
            // 3, removed 3 and added 4. DiffUtil then compares rows 3 to 5 of the copy with rows 3
            // to 6 of the live list, with move detection on.
            int removed = removeCollapsed(node, position);
            int added = countVisible(node, position);
            DiffUtil.calculateDiff(
                    new DiffCallback(TreeAdapter.this, removed, added, oldList, position),
                    true
            ).dispatchUpdatesTo(
                    new OffsetListUpdateCallback(TreeAdapter.this, position)
            );
        }

        @Override
        public void onChildAdded(TreeNode node) {
            int position = positionOf(node);
            // Rows are inserted into visibleNodes before the adapter is told, so counts and
            // positions agree when the RecyclerView reads them.
            notifyItemRangeInserted(position, countVisible(node, position));
        }

        @Override
        public void onChildRemoved(TreeNode node) {
            int position = positionOf(node);
            notifyItemRangeRemoved(position, removeCollapsed(node, position));
        }

        // Returns the index just after the node, where its first child row goes: 1 for a visible
        // root at row 0, and 0 for a hidden root, whose children start the list. A node that is
        // not found also yields 0.
        public final int positionOf(TreeNode node) {
            if (node == rootNode) {
                return rootVisible ? 1 : 0;
            } else {
                // Rows are matched by identity, since TreeNode.equals compares data and two nodes
                // may carry equal data. On a LinkedList this is a linear scan.
                int index = 0;
                for (TreeNode visible : visibleNodes) {
                    if (visible == node) {
                        return index + 1;
                    }
                    index++;
                }
                return 0;
            }
        }
    };

    // Inserts the children of an expanded node; returns the number of inserted nodes
    public final int countVisible(TreeNode node, int position) {
        int count = 0;
        if (node.expanded) {
            for (TreeNode child : node.getChildren()) {
                count += insertExpanded(child, position + count);
            }
        }
        return count;
    }

    // Inserts the node (unless it is the hidden root) and its visible descendants, registering the observer once
    public final int insertExpanded(TreeNode node, int position) {
        int count = 0;

        // A hidden root takes no row, but its children are still inserted starting at the same
        // position.
        if (node != rootNode || rootVisible) {
            visibleNodes.add(position, node);
            count++;
        }

        // The observer is added only if it is not already registered, so re-inserting a node does
        // not stack observers that would each report the same change.
        boolean hasObserver = false;
        for (Iterator<WeakReference<TreeNode.Observer>> i = node.observers.iterator(); i.hasNext(); ) {
            TreeNode.Observer nodeObserver = i.next().get();
            if (nodeObserver == observer) {
                hasObserver = true;
                break;
            }
        }

        if ( ! hasObserver) {
            node.observers.add(new WeakReference<>(observer));
        }

        return count + countVisible(node, position + count);
    }

    @Override
    public final int getItemCount() {
        return visibleNodes.size();
    }

    @Override
    public final int getItemViewType(int position) {
        return visibleNodes.get(position).type;
    }

    // Removes all visible descendants of the node starting at the given position; returns the number of removed nodes
    public final int removeCollapsed(TreeNode node, int position) {
        int count = 0;
        while (position < visibleNodes.size() && visibleNodes.get(position).parent == node) {
            TreeNode child = visibleNodes.get(position);
            int trim = removeCollapsed(child, position + 1) + 1;
            // Removes one registration, matching the single one insertExpanded adds.
            for (ListIterator<WeakReference<TreeNode.Observer>> i = child.observers.listIterator(); i.hasNext(); ) {
                if (i.next().get() == observer) {
                    i.remove();
                    break;
                }
            }

            visibleNodes.remove(position);
            if (child == rootNode) {
                rootNode = null;
            }
            count += trim;
        }
        return count;
    }

    public void setRootNode(TreeNode root, boolean visible) {
        rootNode = root;
        rootVisible = visible;
        visibleNodes.clear();
        insertExpanded(root, 0);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NodeViewHolder nodeHolder = (NodeViewHolder) holder;
        nodeHolder.nodes = visibleNodes;
        nodeHolder.bindNode(visibleNodes.get(position));
    }

    /**
     * DiffCallback uses this for its content check; returning false makes every matched row
     * rebind.
     */
    public boolean areItemsSame(TreeNode oldNode, TreeNode newNode) {
        return false;
    }

    /**
     * DiffCallback uses this to match old rows to new ones; by default only the same node object
     * matches.
     */
    public boolean areContentsSame(TreeNode oldNode, TreeNode newNode) {
        return oldNode == newNode;
    }

    public static class TreeNode {

        public final int type;

        public final Object data;

        public boolean expanded = true;

        public TreeNode parent;

        public List<TreeNode> children;

        public final List<WeakReference<Observer>> observers = new LinkedList<>();

        public TreeNode(int type, Object data) {
            this.type = type;
            this.data = data;
        }

        /**
         * When the node is already a child at another index, it is removed first, and a position
         * of size + 1 after removal moves back by one. For example, moving a to 3 in [a, b, c]
         * leaves [b, c] with size 2, so position becomes 2 and the result is [b, c, a]. With a
         * comparator, the list is sorted afterwards.
         */
        public final void addChild(TreeNode node, int position, Comparator<TreeNode> comparator) {
            if (children == null) {
                children = new ArrayList<>();
            }

            if (node.parent == this) {
                int index = children.indexOf(node);
                if (index == position) {
                    return;
                }

                if (index >= 0) {
                    children.remove(index);
                    if (position == children.size() + 1) {
                        position--;
                    }
                }
            }

            // A node belongs to one parent only; attaching it elsewhere throws
            // IllegalStateException.
            if (node.parent == null || node.parent == this) {
                node.parent = this;
            } else {
                throw new IllegalStateException("Parent must be assigned only once.");
            }

            children.add(position, node);

            if (comparator != null) {
                Collections.sort(children, comparator);
            }

            notifyObservers();
        }

        public final List<TreeNode> getChildren() {
            // Callers get a read-only view, or an empty list when no child list exists.
            return children == null ? Collections.emptyList() : Collections.unmodifiableList(children);
        }

        public final void notifyObservers() {
            // Observers whose adapters have been garbage-collected are pruned while the others are
            // notified.
            for (ListIterator<WeakReference<Observer>> i = observers.listIterator(); i.hasNext(); ) {
                Observer observer = i.next().get();
                if (observer == null) {
                    i.remove();
                } else {
                    observer.onSubtreeChanged(this);
                }
            }
        }

        /**
         * Assigns every node's parent, then stores the given list itself rather than a copy. A
         * node owned by another parent throws IllegalStateException before the list is stored.
         */
        public final void setChildren(List<TreeNode> children) {
            for (int i = 0; i < children.size(); i++) {
                TreeNode node = children.get(i);
                if (node.parent == null || node.parent == this) {
                    node.parent = this;
                } else {
                    throw new IllegalStateException("Parent must be assigned only once.");
                }
            }
            this.children = children;
            notifyObservers();
        }

        /**
         * An unchanged value does nothing. Otherwise observers get onChildAdded when the node
         * expands and onChildRemoved when it collapses.
         */
        public final void setExpanded(boolean expanded) {
            if (this.expanded == expanded) {
                return;
            }

            this.expanded = expanded;

            for (ListIterator<WeakReference<Observer>> i = observers.listIterator(); i.hasNext(); ) {
                Observer observer = i.next().get();
                if (observer == null) {
                    i.remove();
                } else {
                    if (expanded) {
                        observer.onChildAdded(this);
                    } else {
                        observer.onChildRemoved(this);
                    }
                }
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            if (obj instanceof TreeNode) {
                Object other = ((TreeNode) obj).data;
                return other == data || (other != null && data != null && other.equals(data));
            }

            return false;
        }

        public interface Observer {
            void onSubtreeChanged(TreeNode node);

            void onChildAdded(TreeNode node);

            void onChildRemoved(TreeNode node);
        }
    }

    public static class NodeViewHolder extends RecyclerView.ViewHolder implements Binder<TreeNode> {

        public List<TreeNode> nodes;

        public NodeViewHolder(View itemView) {
            super(itemView);
        }

        public void bindNode(TreeNode node) {
        }

        /**
         * Returns null when the holder has no adapter position, has not been bound, or its
         * position lies beyond the list.
         */
        public final TreeNode getNode() {
            int adapterPosition = getAdapterPosition();
            if (adapterPosition == -1) {
                return null;
            }
            if (nodes != null && adapterPosition < nodes.size()) {
                return nodes.get(adapterPosition);
            }
            return null;
        }
    }
}
