/*
 * Turns the messages collected by an ItemCollector into one View per item and serves those views
 * as list rows. onItemsLoaded rebuilds the view list, getView hands out views by index, and
 * getTitle joins their content descriptions. Every constructor sets ruleSet and clickable, which
 * onItemsLoaded reads, before calling loadItems.
 */
package app.ui2;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;

import app.messages.MessageGroup;
import app.messages.MessageTag;
import app.model.CombinedMessage;
import app.journey2.Message2;
import app.journey2.MessageHolder;
import app.ui.misc.MessageViewFactory;

import java.util.ArrayList;
import java.util.List;

public class ViewListAdapter<T extends MessageHolder> extends SectionProvider<T> {
    public List<View> views;
    public MessageGroup ruleSet;
    public boolean clickable;

    public ViewListAdapter(Context context,
                           MessageGroup set, T list) {
        // This form always builds its own collector and makes views clickable.
        super(context, list, new ItemCollector(set));
        this.ruleSet = set;
        this.clickable = true;
        loadItems();
    }

    public ViewListAdapter(Context context,
                           MessageGroup messageGroup, T messageHolder, boolean clickable) {
        this(context, messageGroup, new ItemCollector(messageGroup), messageHolder, clickable);
    }

    public ViewListAdapter(Context context,
                           MessageGroup set,
                           ItemCollector collector, T list,
                           boolean clickable) {
        super(context, list, collector);
        this.ruleSet = set;
        this.clickable = clickable;
        loadItems();
    }

    @Override
    public View getHeaderView(ViewGroup parent) {
        return null;
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        return views.get(position);
    }

    /**
     * Each non-null content description is followed by a newline, the last one too; with no views
     * the title is empty.
     */
    @Override
    public CharSequence getTitle() {
        SpannableStringBuilder title = new SpannableStringBuilder();

        if (views != null) {
            for (View v : views) {
                CharSequence cd = v.getContentDescription();

                if (cd != null) {
                    title.append(cd).append('\n');
                }
            }
        }

        return title;
    }

    @Override
    public void onItemsLoaded() {
        if (views != null) {
            views.clear();
        }

        // The list is replaced even when ruleSet or data is null, so the adapter then holds no
        // views.
        views = new ArrayList<>();

        if (ruleSet != null && data != null) {
            MessageViewFactory messageViewFactory = new MessageViewFactory(context, clickable);

            for (int i = 0; i < items.size(); i++) {
                Message2 item = items.get(i);
                MessageTag messageTag = ruleSet.findMatchingTag(item);
                View view = messageViewFactory.createView(item, messageTag);

                // A view takes clicks only when the adapter is clickable and either its tag has
                // style 4 or the item is a CombinedMessage.
                view.setClickable(clickable && ((messageTag.style == 4) || (item instanceof CombinedMessage)));
                views.add(view);
            }
        }
    }
}
