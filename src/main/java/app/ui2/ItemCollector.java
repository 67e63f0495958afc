package app.ui2;

import app.journey2.ItemGroup;
import app.journey2.Message2;
import app.journey2.MessageHolder;
import app.messages.MessageGroup;
import app.messages.MessageTag;
import app.model.CombinedMessage;
import app.model.MessageWrapper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ItemCollector implements SectionProvider.ItemsFactory {
    public MessageGroup ruleSet;

    public ItemCollector(MessageGroup set) {
        this.ruleSet = set;
    }

    /**
     * Collects the distinct messages of the holder and all of its children, groups
     * the messages of some styles into combined entries and sorts the result.
     * Messages without a matching tag are left out.
     */
    @Override
    public synchronized List<Message2> buildItems(MessageHolder list) {
        List<Message2> items = new ArrayList<>();

        if (ruleSet != null && list != null) {
            List<Message2> result = new ArrayList<>();
            // Breadth-first walk: children go to the back of the queue, so parent messages are
            // collected before their children's.
            ArrayDeque<MessageHolder> queue = new ArrayDeque<>(128);

            queue.add(list);

            while (!queue.isEmpty()) {
                MessageHolder foundIterationList = queue.poll();

                if (foundIterationList != null) {
                    for (int m = 0; m < foundIterationList.getMessageCount(); m++) {
                        if (foundIterationList.getMessage(m) != null) {
                            MessageWrapper messageWrapper = new MessageWrapper(foundIterationList.getMessage(m));

                            // Wenn es schon in der result liste enthalten ist, macht es wohl nicht viel sinn es ein weiteres mal einzutragen.
                            if (!result.contains(messageWrapper)) {
                                result.add(messageWrapper);
                            }
                        }
                    }

                    if (foundIterationList instanceof ItemGroup) {
                        // wenn es noch weitere untergeordnete Lists hat, schieb sie hinten in die queue hinein.
                        queue.addAll(((ItemGroup) foundIterationList).getChildren());
                    }
                }
            }

            // Messages of style 2 go into one combined entry, those of style 7 into an attribute entry, the rest stay single.
            CombinedMessage combinedMessage = new CombinedMessage();
            CombinedMessage attributeMessage = new CombinedMessage();
            attributeMessage.iconName = "attr_info";
            // These count matches, so each combined entry is added to items at most once, and only
            // if at least one message belongs to it.
            int i = 0;
            int j = 0;

            for (int k = 0; k < result.size(); k++) {
                Message2 item = result.get(k);
                MessageTag tag = ruleSet.findMatchingTag(item);

                // Messages with no matching tag are dropped.
                if (tag != null) {
                    if (androidx.constraintlayout.motion.widget.EnumInts.areEqual(2, tag.style)) {
                        if (++i == 1) {
                            items.add(combinedMessage);
                        }

                        combinedMessage.messages.add(item);
                        continue;
                    }

                    if (androidx.constraintlayout.motion.widget.EnumInts.areEqual(7, tag.style)) {
                        if (++j == 1) {
                            items.add(attributeMessage);
                        }

                        attributeMessage.messages.add(item);
                        continue;
                    }

                    items.add(item);
                }
            }

            // Und schlussendlich das aufgeteilte ergebnis wieder sortieren und fertig.
            if (combinedMessage.messages != null) {
                // Messages are sorted inside each combined entry as well as at the top level.
                Collections.sort(combinedMessage.messages, comparator);
            }

            if (attributeMessage.messages != null) {
                Collections.sort(attributeMessage.messages, comparator);
            }

            Collections.sort(items, comparator);
        }

        return items;
    }

    public final ItemComparator comparator = new ItemComparator();

    /**
     * Sorts by duration ascending, and breaks ties by the matching tag's index in ruleSet.tags; a
     * missing tag gives -1 and sorts first. Example: equal durations with tags at 0 and 2 give -2,
     * so the first comes before the second.
     */
    public class ItemComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            Message2 first = (Message2) o1;
            Message2 second = (Message2) o2;

            final int dur1 = first.getDuration();
            final int dur2 = second.getDuration();
            int result = dur1 - dur2;
            if (result == 0) {
                List<MessageTag> tags = ruleSet.tags;
                result = tags.indexOf(ruleSet.findMatchingTag(first))
                        - tags.indexOf(ruleSet.findMatchingTag(second));
            }
            return result;
        }
    }
}
