/*
 * Narrows an item collector's result to at most its first item, returning a new list that is empty
 * when the collector found nothing.
 */
package app.ui2;

import java.util.ArrayList;
import java.util.List;

import app.journey2.Message2;
import app.journey2.MessageHolder;
import app.messages.MessageGroup;

/**
 * Item collector that keeps only the first collected item.
 */
public class FirstResultProvider extends ItemCollector {
    public FirstResultProvider(MessageGroup messageGroup) {
        super(messageGroup);
    }

    @Override
    public synchronized List<Message2> buildItems(MessageHolder messageHolder) {
        // The cast requires the superclass to return an ArrayList.
        List<Message2> messages = (ArrayList<Message2>) super.buildItems(messageHolder);
        List<Message2> result = new ArrayList<>();

        if (!messages.isEmpty()) {
            result.add(messages.get(0));
        }

        return result;
    }
}
