/*
 * Handles every click on a subscription row, using an action code fixed when the listener is
 * created. Code 0 toggles the row's expanded state. When the item has an expand host, expanding
 * leaves only the clicked item expanded in its group, and the change is reported to the group's
 * listener. Code 0 then scrolls the list to the row. Codes 1 to 4, and any other code, pass the
 * item's data to the matching SubscriptionListener callback. The node is read from the holder at
 * click time, so a recycled holder acts on whatever node it is bound to then.
 */
package app.ui.push;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.config.ScreenEventHandler;
import app.ui2.TreeAdapter;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Action code: 0 expand/collapse, 1 messages, 2 details, 3 alternatives, 4 edit. Any other
     * value means delete, and bindNode passes 5 for that.
     */
    public final int action;
    public final SubscriptionAdapter.SubscriptionViewHolder holder;

    public ActionClickListener(SubscriptionAdapter.SubscriptionViewHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                if (holder.getNode() instanceof SubscriptionItem) {
                    SubscriptionItem item = (SubscriptionItem) holder.getNode();

                    // Update expanded flag for item
                    item.expanded = !item.expanded;

                    // Expanding an item collapses the other expanded items of its group
                    if (item.expandHost != null) {
                        // expandHost must be an ItemGroup.NoopCallback, or this cast throws.
                        ItemGroup.NoopCallback handler = (ItemGroup.NoopCallback) item.expandHost;
                        // Holds the clicked item first, then each sibling collapsed here. Example:
                        // with A expanded and B and C collapsed, clicking B gives [B, A] and fires
                        // onGroupOpened; clicking B again gives just [B] and fires onGroupChanged.
                        ArrayList<SubscriptionItem> affectedItems = new ArrayList<>();
                        affectedItems.add(item);
                        if (item.expanded) {
                            for (TreeAdapter.TreeNode node : handler.group.children) {
                                if (node != item && node instanceof SubscriptionItem) {
                                    SubscriptionItem other = (SubscriptionItem) node;
                                    if (other.expanded) {
                                        other.expanded = false;
                                        affectedItems.add(other);
                                    }
                                }
                            }
                            ItemGroup group = handler.group;
                            group.listener.onGroupOpened(group);
                        } else {
                            ItemGroup group = handler.group;
                            group.listener.onGroupChanged(group);
                        }
                        // Fires after the open or change callback in both branches, with the list
                        // built above.
                        handler.group.listener.onItemsSelected(affectedItems);
                    }
                }
                // Scroll to the clicked item
                SubscriptionAdapter.AdapterHost host = holder.getOuterAdapter().host;
                // Runs even when the node is not a SubscriptionItem. The host must be a
                // ScreenEventHandler whose target is a RecyclerView, or the casts below throw.
                if (host != null) {
                    int pos = holder.getAdapterPosition();
                    ((RecyclerView) ((ScreenEventHandler) host).target).smoothScrollToPosition(pos);
                }
                break;

            case 1:
                if (holder.getNode() instanceof SubscriptionItem) {
                    SubscriptionItem item = (SubscriptionItem) holder.getNode();
                    // A null listener turns the click into a no-op; otherwise the item's data is
                    // passed unchanged.
                    if (item.listener != null) {
                        item.listener.onMessagesClick(item.data);
                    }
                }
                break;

            case 2:
                if (holder.getNode() instanceof SubscriptionItem) {
                    SubscriptionItem item = (SubscriptionItem) holder.getNode();
                    if (item.listener != null) {
                        item.listener.onDetailsClick(item.data);
                    }
                }
                break;

            case 3:
                if (holder.getNode() instanceof SubscriptionItem) {
                    SubscriptionItem item = (SubscriptionItem) holder.getNode();
                    if (item.listener != null) {
                        item.listener.onAlternativesClick(item.data);
                    }
                }
                break;

            case 4:
                if (holder.getNode() instanceof SubscriptionItem) {
                    SubscriptionItem item = (SubscriptionItem) holder.getNode();
                    if (item.listener != null) {
                        item.listener.onEditClick(item.data);
                    }
                }
                break;

            // Catches code 5 from the delete button and any other code not matched above.
            default:
                if (holder.getNode() instanceof SubscriptionItem) {
                    SubscriptionItem item = (SubscriptionItem) holder.getNode();
                    if (item.listener != null) {
                        item.listener.onDeleteClick(item.data);
                    }
                }
                break;
        }
    }
}
