package app.ui2;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.journey2.Message2;
import app.journey2.MessageHolder;
import app.messages.MessageGroup;
import app.messages.MessageTag;

/**
 * This is simply a wrapper around a List of generic items and context. It loads the items once
 * when the wrapper gets created, filtered by the given group, and holds them until destruction.
 */
public abstract class ItemListHolder<T extends MessageHolder> {

    public final List<Message2> items;

    public final Context context;

    /**
     * Items are built once here and never reloaded.
     */
    public ItemListHolder(Context ctx, MessageGroup filter, T data) {
        context = ctx;
        items = new FilteringItemsFactory(filter).buildItems(data);
    }

    /**
     * Additionally use the group in order to filter the list
     */
    public static class FilteringItemsFactory extends ItemCollector {

        public FilteringItemsFactory(MessageGroup group) {
            super(group);
        }

        @Override
        public synchronized List<Message2> buildItems(MessageHolder source) {
            // This removes entries from the list the parent returns, so that list must be
            // modifiable.
            List<Message2> items = super.buildItems(source);
            // With no group or no source, the parent's list is returned unfiltered.
            if (ruleSet != null && source != null) {
                for (Iterator<Message2> i = items.iterator(); i.hasNext(); ) {
                    Message2 item = i.next();
                    MessageTag tag = ruleSet.findMatchingTag(item);

                    // check if the item must be removed from the list
                    if (tag != null && tag.style != 1) {
                        i.remove();
                    }
                }
            }
            return items;
        }
    }
}
