/*
 * Holds an item as a section attribute: an id, a name that serves as the key, a priority, and
 * aliases that are returned as its values. Equality and hashing use only the id and the key. Two
 * items that differ only in priority or aliases are therefore equal, and an item can equal any
 * other SectionAttribute with the same id and key.
 */
package app.model;

import java.io.Serializable;

import app.journey2.SectionAttribute;

public class CodedNamedItem implements SectionAttribute, Serializable {

    private static final long serialVersionUID = 6321664462755803519L;

    public final String itemId;
    public final String itemName;
    public final int priority;
    /**
     * The constructor stores the varargs array itself, and getValues returns that same array, so a
     * change made through either reference shows in both.
     */
    public String[]  aliases;

    public CodedNamedItem(String itemId, String itemName, int priority, String... aliases) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.priority = priority;
        this.aliases = aliases;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public String getKey() {
        return itemName;
    }

    @Override
    public String[] getValues() {
        return this.aliases;
    }

    @Override
    public String getId() {
        return itemId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SectionAttribute)) return false;
        SectionAttribute that = (SectionAttribute) o;
        if (this == that) return true;

        if (that == null)
            return false;

        if (!java.util.Objects.equals(this.getId(), that.getId()))
            return false;

        if (!(this.getKey() == null && that.getKey() == null
                || this.getKey() != null && that.getKey() != null && this.getKey().equals(that.getKey())))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same two values that equals compares, using 0 for null, so equal items get
        // equal hashes.
        int result = getId() != null ? getId().hashCode() : 0;
        result = 31 * result + (getKey() != null ? getKey().hashCode() : 0);
        return result;
    }
}
