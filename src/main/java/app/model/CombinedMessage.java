/*
 * Groups several messages into one Message2 that has no content of its own. Its categories are the
 * union of its children's categories. Most other getters return fixed values: null, 0, false, true
 * or a severity of 500. The icon name starts as "combined", and equality depends only on the
 * children held in messages.
 */
package app.model;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.journey2.Message2;

public class CombinedMessage implements Message2 {

    /**
     * Public and mutable; the constructor starts it as an empty list.
     */
    public List<Message2> messages;
    public String iconName = "combined";


    public CombinedMessage() {
        messages = new ArrayList<Message2>();
    }

    @Override
    public Set<String> getCategories() {
        // Because this is a set, a category shared by several children appears only once, and an
        // empty group yields an empty set.
        Set<String> keywords = new HashSet<String>();
        for (Message2 child : this.messages) {
            for (String s : child.getCategories()) {
                keywords.add(s);
            }
        }
        return keywords;
    }

    public int countMessages() {
        return this.messages.size();
    }

    @Override
    public String getText() {
        return null;
    }

    @Override
    public int getSeverity() {
        return 500;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getDuration() {
        // The duration depends on the running version: from 1.33 on it is Integer.MAX_VALUE, and
        // below that it is 30000.
        return AppUtils.getVersionNumber() >= 1.33 ? Integer.MAX_VALUE : 30000;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getTextAt(int arg0) {
        return null;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getSubject() {
        return null;
    }

    @Override
    public String getSubjectAt(int arg0) {
        return null;
    }

    @Override
    public TalnolorDataTypes.MessageStyleType getStyleType() {
        return null;
    }

    @Override
    public String getLink() {
        return null;
    }

    @Override
    public String getIconName() {
        return this.iconName;
    }

    @Override
    public int getColor() {
        return 0;
    }

    @Override
    public boolean isDismissible() {
        return true;
    }

    @Override
    public String getReference() {
        return null;
    }

    /**
     * The group has no content of its own (text, title, id and link are null), so it is not
     * written out as a message.
     */
    @Override
    public boolean hasIntentionallyRemovedContent() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        // The children are compared without regard to order, through equal size plus containment
        // in both directions, so a group of [a, b] equals one of [b, a]. Each match relies on the
        // child messages' own equals.
        if (!(o instanceof CombinedMessage)) return false;
        List<Message2> thisMessages = new ArrayList<Message2>(this.messages);
        List<Message2> thatMessages = new ArrayList<Message2>(((CombinedMessage) o).messages);
        // check if they contain the exact same Message2s
        return thisMessages.size() == thatMessages.size() && thisMessages.containsAll(thatMessages) && thatMessages.containsAll(thisMessages);
    }
}
