/*
 * Builds a RecyclerView tree of tariff rows from a TariffResult. Each fare set becomes a caption
 * node whose children are an optional description remark, optional group message lists and one
 * entry per ticket that passes the filter; a padding footer node follows each caption. The
 * constructor fixes the fare-set list, merging all sets into one in ungrouped mode, and then calls
 * buildItems. buildItems reads the public filter and noResultsMessage fields every time it runs
 * and replaces the children of the shared root node, adding box-level message lists and a filter
 * header around the groups. onCreateViewHolder picks a view per node type, and most holders skip
 * binding when handed a node of another class.
 */
package de.talnolor.tariff;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.tariff.TariffUtil.TariffFareSet;
import de.talnolor.tariff.TariffUtil.TariffResult;
import de.talnolor.tariff.TariffUtil.TariffTicket;
import de.talnolor.ui.view.CustomListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.journey2.Message2;
import app.journey2.MessageHolder;

import app.format.ViewUtils;

import app.ui2.ListAdapterBase;
import app.ui2.SectionProvider;
import app.ui2.TreeAdapter;
import app.ui2.ViewListAdapter;

import app.messages.MessageMappingRegistry;

import app.ui.details.MessageDetailClickListener;

import app.contacts.FlyoutCloseListener;

import app.tarifffilter.TariffIndexer;

/**
 * Adapter to show all tariffs in a {@link TariffResult}.
 * <p>
 * Each tariff is displayed as a {@code TariffEntryItem}.
 */
public class TariffListAdapter extends TreeAdapter {

    // View types of the tree nodes
    private static final int TYPE_ROOT = 0;
    /**
     * Node type codes that onCreateViewHolder switches on; each value must stay distinct.
     */
    private static final int TYPE_MESSAGES = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_GROUP_MESSAGES = 3;
    private static final int TYPE_CHILD = 4;
    private static final int TYPE_HEADER_CHILD = 5;
    private static final int TYPE_FOOTER = 6;
    private static final int TYPE_HEADER = 7;
    private static final int TYPE_EMPTY = 8;

    private final Context context;
    private final LayoutInflater inflater;
    private final MessageHolder messageSource;
    /**
     * When false, addHeaderOrFooter adds nothing, so neither fare-set nor box message lists
     * appear.
     */
    private final boolean enableBoxHeaders;
    /**
     * Set only for AUTO_EXPAND_FIRST; buildItems then expands the first group that keeps any
     * child.
     */
    private final boolean autoExpandFirst;
    /**
     * True for EXPANDABLE and AUTO_EXPAND_FIRST; when false, every group is expanded and captions
     * get no click handling.
     */
    private final boolean expandable;
    /**
     * Captured once in the constructor. When set, descriptions are not added as remark rows but
     * are shown inside the caption view.
     */
    private boolean simpleLayout;
    /**
     * Text of the empty-state node, read by buildItems. The constructor builds before a caller can
     * set it, so it only takes effect after a later buildItems call; while null, ErrorViewHolder
     * shows the no-filter-results string.
     */
    public String noResultsMessage;

    // Will be used as treeRoot
    private final TreeNode itemHolder = new TreeNode(TYPE_ROOT, null);
    /**
     * Either the fare sets of the result, an empty list, or a single merged set in ungrouped mode.
     */
    private final List<TariffFareSet> groups;

    private final TariffEntryView.ExternalLinkListener clickListener;

    /**
     * True after buildItems when at least one fare set kept a child node; false means the root
     * holds only the empty-state node.
     */
    public boolean hasItems;

    /**
     * Read on each buildItems call; null shows all tickets and leaves out the filter header row.
     */
    @Nullable
    public TariffIndexer filter;

    /**
     * Create a new instance ready to show the given {@link TariffResult}.
     *
     * @param context                Anything that does inflation of views
     * @param result                 The TariffResult or <code>null</code> for an empty list
     * @param messageSource          The source for box messages
     * @param enableBoxHeaders       whether to show the header and footer message lists
     * @param filter                 filter for the tariffs or <code>null</code> to show all
     * @param tariffEntryClickListener click listener for all tariff entries
     * @param expandMode             how the tariffs are grouped and expanded
     */
    public TariffListAdapter(Context context, TariffResult result,
                             MessageHolder messageSource, boolean enableBoxHeaders,
                             @Nullable TariffIndexer filter,
                             TariffEntryView.ExternalLinkListener tariffEntryClickListener,
                             @NonNull MainConfig.TariffListMode expandMode) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // A null result gives an empty group list, so the first build yields only the empty-state
        // node.
        if (result == null) {
            groups = new ArrayList<>();
        } else if (expandMode != MainConfig.TariffListMode.UNGROUPED) {
            groups = result.fareSets;
        } else {
            // add all tariffs to one group
            List<TariffTicket> tariffs = new ArrayList<>();
            List<Message2> messages = new ArrayList<>();
            // Tickets and messages keep fare-set order; for sets A(t1,t2) and B(t3), the merged
            // set holds t1, t2, t3.
            for (TariffFareSet fareSet : result.fareSets) {
                tariffs.addAll(fareSet.tickets);
                for (int j = 0; j < fareSet.getMessageCount(); j++) {
                    messages.add(fareSet.getMessage(j));
                }
            }
            // Wrapped in an immutable single-element list.
            groups = Collections.singletonList(new TariffFareSet(null, null, tariffs, null, messages));
        }
        this.messageSource = messageSource;
        this.enableBoxHeaders = enableBoxHeaders;
        this.filter = filter;
        this.clickListener = tariffEntryClickListener;
        this.autoExpandFirst = expandMode == MainConfig.TariffListMode.AUTO_EXPAND_FIRST;
        this.expandable = expandMode == MainConfig.TariffListMode.EXPANDABLE || autoExpandFirst;
        this.simpleLayout = MainConfig.instance.getTariffLayoutMode() == MainConfig.TariffLayoutMode.SIMPLE;

        // The root is registered before buildItems, which only swaps its children.
        setRootNode(itemHolder, false);
        buildItems();
    }

    /**
     * Empty nodes compare by equals, and every other non-caption node counts as the same item. A
     * caption counts as the same item only while its expanded flag is unchanged, so toggling a
     * group reports that caption as a different item.
     */
    @Override
    public boolean areItemsSame(@NonNull TreeNode oldItem, @NonNull TreeNode newItem) {
        if (oldItem.type == TYPE_EMPTY) {
            return oldItem.equals(newItem);
        }
        if (!(oldItem instanceof GroupCaptionItem)) {
            return true;
        }
        return (oldItem.expanded == newItem.expanded);
    }

    /**
     * Nodes of different types differ; header and empty nodes of equal type always match.
     * Otherwise the parents must match recursively, and both nodes must be PositionedItems with
     * equal position. For example, ticket 2 under group 0 and ticket 2 under group 1 differ
     * through their parents even though their own positions agree.
     */
    @Override
    public boolean areContentsSame(@NonNull TreeNode oldItem, @NonNull TreeNode newItem) {
        if (oldItem == newItem) {
            return true;
        }
        if (oldItem.type != newItem.type) {
            return false;
        }
        if (oldItem.type == TYPE_HEADER || oldItem.type == TYPE_EMPTY) {
            return true;
        }
        // The recursion climbs the parent chain until a parent is null.
        if (oldItem.parent != null && !areContentsSame(oldItem.parent, newItem.parent)) {
            return false;
        }
        // Remark nodes (HeaderItem) are not positioned and fall through to false, so they are
        // always treated as changed content.
        if (oldItem instanceof TariffListAdapter.PositionedItem && newItem instanceof TariffListAdapter.PositionedItem) {
            return ((TariffListAdapter.PositionedItem) oldItem).position == ((TariffListAdapter.PositionedItem) newItem).position;
        }
        return false;
    }

    /**
     * Extract header or footer (or none) message list from a messages holder source.
     * Takes into account if box headers should be shown at all.
     *
     * @param items   List to add the possible new item to
     * @param source  The source holder; can be <code>null</code>
     * @param groupId Id of the message view group
     */
    private void addHeaderOrFooter(List<TreeNode> items, MessageHolder source, String groupId, int position, boolean containedInGroup) {
        // Position 0 inserts the message list at the front, and any other value appends it. The
        // same value is kept in the item and compared by areContentsSame.
        ViewListAdapter adapter = null;
        if (enableBoxHeaders && source != null) {
            MessageMappingRegistry info = MessageMappingRegistry.getInstance(context);
            adapter = new ViewListAdapter<>(context, info.groups.get(groupId), source);
            // A message adapter with no rows is dropped, so no empty list row appears.
            if (adapter.getCount() <= 0) {
                adapter = null;
            }
        }
        if (adapter == null) {
            return;
        }
        items.add(position == 0 ? 0 : items.size(), new MessageListItem(adapter, position, containedInGroup));
    }

    /**
     * A tariff matches the filter if each of its attributes named in the filter is
     * missing, empty or contains the filter value.
     */
    private static boolean matchesFilter(TariffIndexer filter, TariffTicket tariff) {
        // Every selected option must pass. Example: option class=2 rejects a ticket whose class
        // attribute is [1], but accepts one with [1, 2] and one with no class attribute at all. An
        // empty option map accepts every ticket.
        for (Map.Entry<String, String> entry : filter.selectedOptions.entrySet()) {
            List<String> values = tariff.attributes.get(entry.getKey());
            if (values != null && !values.isEmpty() && !values.contains(entry.getValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each fare set contributes a caption node and a footer node only if at least one child
     * survives. The final top-level order is filter header, box header, the caption and footer
     * pairs, box footer, then footer. With no survivors the root holds a single empty-state node.
     */
    public void buildItems() {
        LinkedList<TreeNode> oldItems = new LinkedList<>();
        boolean firstGroup = true;
        for (int i = 0, groupCount = groups.size(); i < groupCount; i++) {
            TariffFareSet group = groups.get(i);

            // Separate list of tariff children, to be able to check if the group contains children at all
            LinkedList<TreeNode> groupItemChildren = new LinkedList<>();
            List<TariffTicket> tariffs = group.tickets;
            for (int j = 0, tariffCount = tariffs.size(); j < tariffCount; j++) {
                if (filter == null || matchesFilter(filter, tariffs.get(j))) {
                    // j is the index in the unfiltered ticket list, so an entry keeps the same
                    // position when the filter changes, which areContentsSame relies on.
                    groupItemChildren.add(new TariffEntryItem(tariffs.get(j), j));
                }
            }
            // Remarks and messages are only added when a ticket matched, so a fully filtered-out
            // group vanishes together with its messages.
            if (!groupItemChildren.isEmpty()) {
                String description = simpleLayout ? null : group.description;
                if (description != null) {
                    // The group header message list is inserted at index 0 afterwards, giving this
                    // order: header messages, remark, tickets, footer messages.
                    groupItemChildren.add(0, new HeaderItem(description));
                }
                addHeaderOrFooter(groupItemChildren, group, "TariffDetailsFareSetHeader", 0, true);
                addHeaderOrFooter(groupItemChildren, group, "TariffDetailsFareSetFooter", 1, true);
            }

            // At this point the list is non-empty exactly when a ticket matched, because remarks
            // and messages are only added in that case.
            if (!groupItemChildren.isEmpty()) {
                TreeNode groupItem = new GroupCaptionItem(group, i);
                groupItem.setChildren(groupItemChildren);
                // firstGroup means the first group that survived filtering, not index 0. A group
                // with an empty name is always expanded, since it has no caption to toggle by
                // name.
                groupItem.setExpanded((firstGroup && autoExpandFirst) || !expandable || TextUtils.isEmpty(group.name));
                oldItems.add(groupItem);
                // The footer shares the fare-set index i, so its position matches its caption's.
                oldItems.add(new FooterItem(i));
                firstGroup = false;
            }
        }

        hasItems = !oldItems.isEmpty();
        if (!hasItems) {
            oldItems.add(new TreeNode(TYPE_EMPTY, noResultsMessage));
        } else {
            // The box header goes to the front before the filter header is inserted at 0, so the
            // filter header ends up above it.
            addHeaderOrFooter(oldItems, messageSource, "TariffDetailsBoxHeader", 0, false);
            addHeaderOrFooter(oldItems, messageSource, "TariffDetailsBoxFooter", 1, false);
            addHeaderOrFooter(oldItems, messageSource, "TariffDetailsFooter", 2, false);

            // add a filter header if a filter is set
            if (filter != null) {
                oldItems.add(0, new TreeNode(TYPE_HEADER, null));
            }
        }

        itemHolder.setChildren(oldItems);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // No animator is set, so list changes show without animation.
        recyclerView.setItemAnimator(null);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        // Unknown types, including the root type, get a plain empty View.
        View view;
        switch (type) {
            case TYPE_HEADER:
                view = inflater.inflate(R.layout.haf_view_tariff_list_header, parent, false);
                return new NodeViewHolder(view);
            case TYPE_HEADER_CHILD:
                view = inflater.inflate(R.layout.haf_view_tariff_remark_text_view, parent, false);
                return new RemarkViewHolder(view);
            case TYPE_FOOTER:
                // Footer, entry and group message views read the layout mode from MainConfig here
                // rather than using the simpleLayout field captured earlier.
                view = inflater.inflate(MainConfig.instance.getTariffLayoutMode() == MainConfig.TariffLayoutMode.SIMPLE ? R.layout.haf_view_tariff_padding_simple : R.layout.haf_view_tariff_padding, parent, false);
                return new NodeViewHolder(view);
            case TYPE_EMPTY:
                view = inflater.inflate(R.layout.haf_view_tariff_list_no_results, parent, false);
                return new ErrorViewHolder(view);
            case TYPE_ITEM:
                return new CaptionViewHolder(new TariffCaptionView(context));
            case TYPE_CHILD: {
                FrameLayout entryView;
                if (MainConfig.instance.getTariffLayoutMode() == MainConfig.TariffLayoutMode.SIMPLE) {
                    entryView = new SimpleTariffEntryView(context);
                } else {
                    entryView = new TariffEntryView(context);
                    entryView.setBackgroundColor(context.getColor(de.talnolor.common.R.color.haf_tariff_frame_background));
                }
                return new TariffEntryViewHolder(entryView);
            }
            case TYPE_GROUP_MESSAGES:
                view = inflater.inflate(MainConfig.instance.getTariffLayoutMode() == MainConfig.TariffLayoutMode.SIMPLE ? R.layout.haf_tariff_group_messages_simple : R.layout.haf_tariff_group_messages, parent, false);
                return new MessageListViewHolder(view);
            case TYPE_MESSAGES:
                view = inflater.inflate(R.layout.haf_tariff_messages, parent, false);
                return new MessageListViewHolder(view);
            default:
                return new NodeViewHolder(new View(context));
        }
    }

    private class TariffEntryViewHolder extends NodeViewHolder {
        private TariffEntryView entryView;

        TariffEntryViewHolder(@NonNull View itemView) {
            super(itemView);
            entryView = (TariffEntryView) itemView;
        }

        @Override
        public void bindNode(TreeNode node) {
            if (!(node instanceof TariffListAdapter.TariffEntryItem)) {
                return;
            }
            // The same listener handles both the tariff click and the additional-info click.
            entryView.setTariffDefinition((TariffTicket) ((TariffEntryItem) node).data, true);
            entryView.setTariffClickListener(clickListener);
            entryView.setAdditionalInfoClickListener(clickListener);
        }
    }

    private class MessageListViewHolder extends NodeViewHolder {
        private CustomListView messageList;

        MessageListViewHolder(@NonNull View itemView) {
            super(itemView);
            messageList = itemView.findViewById(de.talnolor.common.R.id.message_list);
        }

        @Override
        public void bindNode(TreeNode node) {
            if (!(node instanceof TariffListAdapter.MessageListItem)) {
                return;
            }
            // The node data is the ViewListAdapter built in addHeaderOrFooter; a new detail click
            // listener is created on every bind.
            messageList.setAdapter((ListAdapterBase) ((MessageListItem) node).data);
            messageList.setOnItemClickListener(new MessageDetailClickListener(context));
        }
    }

    public class CaptionViewHolder extends NodeViewHolder {
        private TariffCaptionView captionView;

        private ImageView expandIndicator;

        CaptionViewHolder(@NonNull View itemView) {
            super(itemView);
            captionView = (TariffCaptionView) itemView;
            expandIndicator = itemView.findViewById(de.talnolor.common.R.id.image_tariffgroup_expand_indicator);
        }


        /**
         * Layouts without the indicator are tolerated; when present, the indicator is made visible
         * and its icon and description follow the expanded state.
         */
        private void updateExpandIndicator(ImageView expandIndicator, boolean isExpanded) {
            if (expandIndicator == null) {
                return;
            }
            expandIndicator.setVisibility(View.VISIBLE);
            expandIndicator.setContentDescription(isExpanded ? expandIndicator.getContext().getString(de.talnolor.common.R.string.haf_descr_information_hide) : expandIndicator.getContext().getString(de.talnolor.common.R.string.haf_descr_information_show));
            expandIndicator.setImageResource(isExpanded ? R.drawable.haf_ic_collapse : de.talnolor.common.R.drawable.haf_ic_expand);
        }

        @Override
        public void bindNode(TreeNode node) {
            if (!(node instanceof TariffListAdapter.GroupCaptionItem)) {
                return;
            }
            TariffFareSet fareSet = (TariffFareSet) ((GroupCaptionItem) node).data;
            captionView.setCaptionText(fareSet.name);
            captionView.setIcon(fareSet.iconName);
            // In the simple layout the description is shown here, because buildItems does not add
            // it as a remark row.
            if (simpleLayout) {
                captionView.setTextDescription(fareSet.description);
                ViewUtils.setVisible(captionView.dividerTop, true);
                ViewUtils.setVisible(captionView.dividerBottom, true);
            }
            // Click handling is only attached when groups can collapse; the holder itself is
            // passed to the listener.
            if (expandable) {
                updateExpandIndicator(expandIndicator, node.expanded);
                captionView.setOnClickListener(new FlyoutCloseListener(this));
            }
            captionView.setMessages(fareSet);
        }
    }

    private class RemarkViewHolder extends NodeViewHolder {
        private TextView remarkView;

        RemarkViewHolder(@NonNull View itemView) {
            super(itemView);
            remarkView = itemView.findViewById(de.talnolor.common.R.id.text_tariff_caption);
        }

        @Override
        public void bindNode(TreeNode node) {
            if (!(node instanceof TariffListAdapter.HeaderItem)) {
                return;
            }
            if (remarkView != null) {
                remarkView.setTextAppearance(R.style.HaCon_Text_Tariff_Remark);
            }
            remarkView.setText((String) ((HeaderItem) node).data);
        }
    }

    public class ErrorViewHolder extends NodeViewHolder {
        TextView errorTextView;

        ErrorViewHolder(@NonNull View itemView) {
            super(itemView);
            errorTextView = itemView.findViewById(de.talnolor.common.R.id.text_tariff_error_text);
        }

        @Override
        public void bindNode(TreeNode node) {
            // Null data, as from the constructor's first build, falls back to the
            // no-filter-results string.
            if (node.data != null) {
                errorTextView.setText(node.data.toString());
            } else {
                errorTextView.setText(de.talnolor.common.R.string.haf_tariff_no_filter_results);
            }
        }
    }

    /**
     * The position is the fare-set index in groups.
     */
    private class GroupCaptionItem extends PositionedItem {
        private GroupCaptionItem(TariffFareSet data, int position) {
            super(TYPE_ITEM, data, position);
        }
    }

    private class HeaderItem extends TreeNode {
        private HeaderItem(String data) {
            super(TYPE_HEADER_CHILD, data);
        }
    }

    private class TariffEntryItem extends PositionedItem {
        private TariffEntryItem(TariffTicket data, int position) {
            super(TYPE_CHILD, data, position);
        }
    }

    private class FooterItem extends PositionedItem {
        private FooterItem(int position) {
            super(TYPE_FOOTER, null, position);
        }
    }

    /**
     * The position is compared in areContentsSame: a fare-set index for captions and footers, a
     * ticket index for entries, and 0, 1 or 2 for message lists.
     */
    private class PositionedItem extends TreeNode {
        private final int position;

        private PositionedItem(int type, Object data, int position) {
            super(type, data);
            this.position = position;
        }
    }

    /**
     * Group-level lists use the group message layout, and box-level lists use the plain message
     * layout.
     */
    private class MessageListItem extends PositionedItem {
        private MessageListItem(ListAdapterBase adapter, int position, boolean grouped) {
            super(grouped ? TYPE_GROUP_MESSAGES : TYPE_MESSAGES, adapter, position);
        }
    }

}
