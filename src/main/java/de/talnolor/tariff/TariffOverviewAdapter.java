/*
 * Flattens tariff categories into one row list for a RecyclerView. setOverviewData builds the
 * rows: overview header messages come first, then for each category an optional name caption,
 * group header messages, one info box per section, group footer messages and a spacer, and finally
 * overview footer messages. Each row's fixed view type selects the holder made in
 * onCreateViewHolder, and that holder's bind fills the view. setOverviewData swaps in the whole
 * list and makes no notify call itself.
 */
package de.talnolor.tariff;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.garteno.TariffClickHandler;

import de.talnolor.android.R;
import de.talnolor.tariff.TariffUtil.TariffCategory;
import de.talnolor.tariff.TariffUtil.TariffSection;
import de.talnolor.ui.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

import app.journey2.ItemGroup;
import app.journey2.Message2;
import app.journey2.MessageHolder;

import app.format.Bindable;

import app.messages.MessageMappingRegistry;

import app.ui.details.MessageDetailClickListener;

import app.ui2.ListAdapterBase;
import app.ui2.SectionProvider;
import app.ui2.ViewListAdapter;

/**
 * List adapter to show the tariff overview: category captions, one info box per
 * tariff section and the message lists of the overview and of each category.
 */
public class TariffOverviewAdapter extends RecyclerView.Adapter {

    // this is the one and only list of all the visuals
    private List<RowItem> items = new ArrayList<>();

    private final Context context;

    /**
     * May be null.
     */
    public TariffOverviewListener listener;

    /**
     * Create an adapter to show the messages and tariff categories of the overview.
     *
     * @param context Anything that does inflation of views
     * @param listener listener of the overview, can be <code>null</code>
     */
    public TariffOverviewAdapter(Context context, TariffOverviewListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Codes: 0 is a category caption, 1 a section info box, 2 a message list and 3 a spacer.
        return items.get(position).viewType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RowItem item = items.get(position);
        // Every holder made in onCreateViewHolder extends RowViewHolder, so this cast holds.
        RowViewHolder vh = (RowViewHolder) holder;
        vh.bind(item);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (type) {
            case 0:
                holder = new CaptionHolder((TextView) inflater.inflate(R.layout.haf_view_tariff_info_box_caption, parent, false).findViewById(de.talnolor.common.R.id.caption_tariff_infobox_group));
                break;
            case 2:
                holder = new OverviewMessageListHolder(inflater.inflate(R.layout.haf_tariff_messages, parent, false));
                break;
            case 3:
                // Spacers use the base holder, whose bind does nothing.
                holder = new RowViewHolder(inflater.inflate(R.layout.haf_view_tariff_info_box_padding, parent, false));
                break;
            case 1:
            // Type 1 and any unknown type get the info box layout.
            default:
                View v = inflater.inflate(R.layout.haf_tariff_info_box, parent, false);
                TariffInfoBoxView infoBoxView = v.findViewById(de.talnolor.common.R.id.content_tariff_infobox_group);
                holder = new TariffInfoBoxHolder(infoBoxView);
                break;
        }

        return holder;
    }

    /**
     * Adds the given group as a header or footer to the passed list, skipping it
     * if there are no messages to show.
     *
     * @param items   List to add to
     * @param source  Source to extract messages from
     * @param groupId Id of the message view group
     */
    private void addSectionHeader(ArrayList<RowItem> items, MessageHolder source, String groupId) {
        // A null source, or one whose group yields no message rows, adds no row at all.
        ViewListAdapter adapter = null;
        if (source != null) {
            MessageMappingRegistry info = MessageMappingRegistry.getInstance(context);
            adapter = new ViewListAdapter<>(context, info.groups.get(groupId), source);
            if (adapter.getCount() <= 0) {
                adapter = null;
            }
        }
        if (adapter != null) {
            items.add(new MessagesItem(adapter));
        }
    }

    // abuse MessageHolder as a wrapper to use with standard message adapter
    public static class OverviewMessageSource implements ItemGroup {
        final List<TariffCategory> groups;
        final List<Message2> messages;

        public OverviewMessageSource(List<Message2> messages, List<TariffCategory> groups) {
            this.messages = messages;
            this.groups = groups;
        }

        @Override
        public int getMessageCount() {
            return messages.size();
        }

        @Override
        public Message2 getMessage(int i) {
            return messages.get(i);
        }

        @Override
        public List<? extends MessageHolder> getChildren() {
            return groups;
        }
    }

    /**
     * Example: one category with a name and two sections, and no messages anywhere, gives these
     * rows: caption, info box, info box, spacer.
     */
    public void setOverviewData(List<TariffCategory> tariffCategories, List<Message2> messages) {

        // basically a category list in this case, no real message holder
        ItemGroup overviewMessageSource = new OverviewMessageSource(messages, tariffCategories);

        ArrayList<RowItem> items = new ArrayList<>();
        addSectionHeader(items, overviewMessageSource, "TariffOverviewHeader");
        for (TariffCategory category : tariffCategories) {
            // A category without a name gets no caption row, but its sections and spacer are still
            // added.
            if (category.name != null) {
                items.add(new HeaderTextItem(category.name));
            }
            addSectionHeader(items, category, "TariffOverviewGroupHeader");
            for (TariffSection section : category.sections) {
                items.add(new TariffGroupItem(category, section));
            }
            addSectionHeader(items, category, "TariffOverviewGroupFooter");
            items.add(new SpacerItem());
        }
        addSectionHeader(items, overviewMessageSource, "TariffOverviewFooter");
        this.items = items;
    }

    public static class RowViewHolder extends RecyclerView.ViewHolder implements Bindable<RowItem> {
        public RowViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The default bind does nothing; subclasses override it and ignore rows of other classes.
         */
        public void bind(RowItem item) {
        }
    }

    private static final class OverviewMessageListHolder extends RowViewHolder {
        private CustomListView messageList;

        OverviewMessageListHolder(View itemView) {
            super(itemView);
            messageList = itemView.findViewById(de.talnolor.common.R.id.message_list);
        }

        @Override
        public void bind(RowItem item) {
            if (!(item instanceof MessagesItem)) {
                return;
            }
            messageList.setAdapter(((MessagesItem) item).adapter);
            messageList.setOnItemClickListener(new MessageDetailClickListener(messageList.getContext()));
        }
    }

    private static final class CaptionHolder extends RowViewHolder {
        private TextView captionView;

        CaptionHolder(TextView captionView) {
            super(captionView);
            this.captionView = captionView;
        }

        @Override
        public void bind(RowItem item) {
            if (!(item instanceof HeaderTextItem)) {
                return;
            }
            captionView.setText(((HeaderTextItem) item).text);
        }
    }

    public final class TariffInfoBoxHolder extends RowViewHolder {
        /**
         * Exposes the enclosing adapter to code that holds this holder, such as the click handler.
         */
        public final TariffOverviewAdapter adapter = TariffOverviewAdapter.this;
        private TariffInfoBoxView infoBox;

        TariffInfoBoxHolder(TariffInfoBoxView infoBox) {
            super(infoBox);
            this.infoBox = infoBox;
        }

        @Override
        public void bind(RowItem item) {
            if (!(item instanceof TariffGroupItem)) {
                return;
            }
            TariffGroupItem groupItem = (TariffGroupItem) item;
            TariffCategory category = groupItem.group;
            TariffSection info = groupItem.info;
            infoBox.setTariffInfoBox(info);
            // A new click handler is created on every bind, carrying the holder, the category and
            // the section.
            infoBox.setOnClickListener(new TariffClickHandler(this, category, info));
        }
    }

    private class HeaderTextItem extends RowItem {

        private final String text;

        private HeaderTextItem(String text) {
            super(0);
            this.text = text;
        }
    }

    /**
     * Jet another message list
     */
    private class MessagesItem extends RowItem {
        final ListAdapterBase adapter;

        private MessagesItem(ListAdapterBase adapter) {
            super(2);
            this.adapter = adapter;
        }
    }

    private class TariffGroupItem extends RowItem {
        public final TariffCategory group;
        public final TariffSection info;

        private TariffGroupItem(TariffCategory group, TariffSection info) {
            super(1);
            this.group = group;
            this.info = info;
        }
    }

    /**
     * Each subclass fixes its view type: caption 0, info box 1, message list 2, spacer 3.
     */
    private class RowItem {
        private final int viewType;

        private RowItem(int viewType) {
            this.viewType = viewType;
        }
    }

    private class SpacerItem extends RowItem {
        private SpacerItem() {
            super(3);
        }
    }

    /**
     * Has no methods; TariffDependencies implements it so it can be passed in as the adapter's
     * listener.
     */
    public interface TariffOverviewListener {
    }

}
