/*
 * Adapts a tree of push-subscription nodes to a RecyclerView: group headers, subscription rows,
 * footer buttons and spacers. The two comparison overrides tell the base tree adapter when nodes
 * match. onCreateViewHolder maps each view type to a layout and holder, and each holder's bindNode
 * copies one node into its views. Subscription rows attach an ActionClickListener to the row and
 * to each of five buttons; the listener reads the node back from the holder and reaches the
 * adapter's host through getOuterAdapter. Expanded and selected state live on the node, so a
 * rebind restores them on any recycled holder.
 */
package app.ui.push;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.ui.view.OptionDescriptionView;

import java.util.Objects;

import app.format.ViewUtils;
import app.ui2.TreeAdapter;

public class SubscriptionAdapter extends TreeAdapter {
    /**
     * Handed in by the owner. ActionClickListener casts it to ScreenEventHandler for scrolling and
     * skips scrolling when it is null.
     */
    public final AdapterHost host;

    public SubscriptionAdapter(AdapterHost host) {
        this.host = host;
    }

    @Override
    public boolean areItemsSame(TreeNode oldNode, TreeNode newNode) {
        // Any old group or button node matches whatever new node it is compared with. Subscription
        // nodes are matched by isSameContent, which compares displayed values plus the expanded
        // and selected flags.
        if (oldNode instanceof ItemGroup ||
            oldNode instanceof ButtonItem) {
            return true;
        } else if (oldNode instanceof SubscriptionItem && newNode instanceof SubscriptionItem) {
            return ((SubscriptionItem) oldNode).isSameContent((SubscriptionItem) newNode);
        }
        return false;
    }

    /**
     * Decides in steps: identical references match, and nodes of different type never do. Groups
     * and buttons compare their data by equals, and subscription nodes compare subscription ids
     * through isSameItem.
     */
    @Override
    public boolean areContentsSame(TreeNode oldNode, TreeNode newNode) {
        if (oldNode == newNode) {
            return true;
        }

        if (oldNode.type != newNode.type) {
            return false;
        }

        if (oldNode instanceof ItemGroup && newNode instanceof ItemGroup) {
            return Objects.equals(((ItemGroup) oldNode).data, ((ItemGroup) newNode).data);
        } else if (oldNode instanceof ButtonItem && newNode instanceof ButtonItem) {
            return Objects.equals(((ButtonItem) oldNode).data, ((ButtonItem) newNode).data);
        } else if (oldNode instanceof SubscriptionItem && newNode instanceof SubscriptionItem) {
            return ((SubscriptionItem) oldNode).isSameItem((SubscriptionItem) newNode);
        }
        // Reached when the nodes share a type value but are not both of one known node class.
        return false;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // View types: 1 header, 2 subscription, 3 footer, 4 spacer. Any other value, 0 included,
        // gets an empty placeholder view.
        switch (viewType) {
            case SubscriptionItem.VIEW_TYPE:
                return new SubscriptionViewHolder(inflater.inflate(R.layout.haf_view_push_subscription_entry, parent, false));
            case HeaderViewHolder.VIEW_TYPE:
                return new HeaderViewHolder(inflater.inflate(R.layout.haf_view_push_subscription_header, parent, false));
            case FooterViewHolder.VIEW_TYPE:
                return new FooterViewHolder(inflater.inflate(R.layout.haf_view_push_subscription_footer, parent, false));
            case 4:
                // Spacer
                return new NodeViewHolder(inflater.inflate(R.layout.haf_view_push_subscription_spacer, parent, false));
            default:
                return new NodeViewHolder(new View(parent.getContext()));
        }
    }

    public static class HeaderViewHolder extends NodeViewHolder {
        public static final int VIEW_TYPE = 1;
        public final TextView titleView;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(de.talnolor.common.R.id.text_title);
        }

        @Override
        public void bindNode(TreeNode node) {
            // Other node kinds return early and leave the row as it was last bound.
            if (!(node instanceof ItemGroup)) return;
            // A group's data must be a String, or this cast throws.
            titleView.setText((String) ((ItemGroup) node).data);
        }
    }

    public static class FooterViewHolder extends NodeViewHolder {
        public static final int VIEW_TYPE = 3;
        public final Button addButton;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            addButton = itemView.findViewById(R.id.button_add);
        }

        @Override
        public void bindNode(TreeNode node) {
            if (!(node instanceof ButtonItem)) return;
            // The button shows the node's data as its label and runs the node's own listener.
            addButton.setText((CharSequence) ((ButtonItem) node).data);
            addButton.setOnClickListener(((ButtonItem) node).listener);
        }
    }

    /**
     * Inner class so that getOuterAdapter can reach this adapter's host from a click.
     */
    public class SubscriptionViewHolder extends NodeViewHolder {
        public final View containerView;
        public final ImageView subscrTypeIcon;
        public final TextView departureView;
        public final TextView arrivalView;
        public final TextView subView;
        public final OptionDescriptionView optionsView;
        public final OptionDescriptionView flagView;
        public final TextView badgeView;
        public final ImageView expandIcon;
        public final View expandedArea;
        public final Button messagesButton;
        public final Button detailsButton;
        public final Button alternativesButton;
        public final Button editButton;
        public final Button deleteButton;
        public final View dividerView;

        public SubscriptionViewHolder(@NonNull View itemView) {
            super(itemView);
            containerView = itemView.findViewById(de.talnolor.common.R.id.container_subscr);
            subscrTypeIcon = itemView.findViewById(de.talnolor.common.R.id.image_subscr_type);
            departureView = itemView.findViewById(de.talnolor.common.R.id.text_subscr_departure);
            arrivalView = itemView.findViewById(de.talnolor.common.R.id.text_subscr_arrival);
            subView = itemView.findViewById(de.talnolor.common.R.id.text_subscr_sub);
            optionsView = itemView.findViewById(de.talnolor.common.R.id.options_description);
            flagView = itemView.findViewById(de.talnolor.common.R.id.flag_description);
            badgeView = itemView.findViewById(de.talnolor.common.R.id.text_subscr_badge);
            expandIcon = itemView.findViewById(de.talnolor.common.R.id.image_subscr_expand);
            expandedArea = itemView.findViewById(de.talnolor.common.R.id.container_subscr_expanded_area);
            messagesButton = itemView.findViewById(de.talnolor.common.R.id.btn_subscr_messages);
            detailsButton = itemView.findViewById(de.talnolor.common.R.id.btn_subscr_details);
            alternativesButton = itemView.findViewById(de.talnolor.common.R.id.btn_subscr_alternatives);
            editButton = itemView.findViewById(de.talnolor.common.R.id.btn_subscr_edit);
            deleteButton = itemView.findViewById(de.talnolor.common.R.id.btn_subscr_delete);
            dividerView = itemView.findViewById(R.id.divider);
        }

        SubscriptionAdapter getOuterAdapter() {
            return SubscriptionAdapter.this;
        }

        @Override
        public void bindNode(TreeNode node) {
            // Listeners, texts and visibility are set on each bind because recycled holders keep
            // whatever the previous node left.
            if (!(node instanceof SubscriptionItem)) return;
            SubscriptionItem item = (SubscriptionItem) node;

            // Expand/collapse on click
            containerView.setOnClickListener(new ActionClickListener(this, 0));

            // Accessibility information
            containerView.setContentDescription(item.getContentDescription());

            // Icon
            subscrTypeIcon.setBackgroundColor(item.getImage() == null ? itemView.getContext().getColor(de.talnolor.common.R.color.online_image_background_missing) : itemView.getContext().getColor(de.talnolor.common.R.color.online_image_background));
            // The icon background set just above uses a separate color when getImage returns null.
            subscrTypeIcon.setImageDrawable(item.getImage());

            // Titles and badge
            ViewUtils.setTextOrHide(departureView, item.getTitle());
            ViewUtils.setTextOrHide(arrivalView, item.getDestinationName());
            ViewUtils.setTextOrHide(subView, item.getDescription());
            // Only the two known styles change the appearance; any other value keeps the
            // appearance from the holder's previous bind.
            switch( item.getTextStyle() ) {
                case SubscriptionItem.STYLE_RSS:
                    subView.setTextAppearance(itemView.getContext(), R.style.HaCon_Text_Push_SubRss);
                    break;
                case SubscriptionItem.STYLE_DEFAULT:
                    subView.setTextAppearance(itemView.getContext(), R.style.HaCon_Text_Push_Sub);
                    break;
            }
            // Visibility values come straight from the item, for example View.GONE for a
            // connection subscription's flag line.
            flagView.setVisibility(item.getFlagVisibility());
            flagView.setDescriptionText(item.getSubtitle());
            optionsView.setVisibility(item.getOptionsVisibility());
            optionsView.setDescriptionText(item.getOptionsDescription());
            ViewUtils.setVisible(badgeView, item.hasBadge());
            // A badge resource of 0 removes the background.
            badgeView.setBackgroundResource(item.getBadgeResource());

            // Expanded area buttons
            expandIcon.setImageDrawable(itemView.getContext().getDrawable(item.expanded ? R.drawable.haf_ic_collapse : de.talnolor.common.R.drawable.haf_ic_expand));
            // The expand icon set above and this area both follow the node's expanded flag, which
            // action 0 of ActionClickListener flips.
            expandedArea.setEnabled(item.expanded);
            ViewUtils.setVisible(expandedArea, item.expanded);
            ViewUtils.setVisible(messagesButton, item.hasMessagesButton());
            // Codes 1 to 5 match the switch in ActionClickListener, where 5 falls to its default
            // delete branch. Hidden buttons still get listeners.
            messagesButton.setOnClickListener(new ActionClickListener(this, 1));
            ViewUtils.setVisible(detailsButton, item.hasDetailsButton());
            detailsButton.setOnClickListener(new ActionClickListener(this, 2));
            ViewUtils.setVisible(alternativesButton, item.hasAlternativesButton());
            alternativesButton.setOnClickListener(new ActionClickListener(this, 3));
            ViewUtils.setVisible(editButton, item.hasEditButton());
            editButton.setOnClickListener(new ActionClickListener(this, 4));
            ViewUtils.setVisible(deleteButton, item.hasDeleteButton());
            deleteButton.setOnClickListener(new ActionClickListener(this, 5));

            // The divider marks the selected node only.
            ViewUtils.setVisible(dividerView, item.selected);
        }
    }

    /**
     * Empty marker type; ActionClickListener requires the instance to be a ScreenEventHandler.
     */
    public interface AdapterHost {
    }
}
