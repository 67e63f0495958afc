package de.talnolor.app.menu.entries;

/**
 * A line that divides groups of entries. It shows no title or icon and is not clickable.
 */
public class DividerLineEntry extends NonExpandableEntry {

    public DividerLineEntry(String tag, int priority, int backgroundRes) {
        super(tag, priority, backgroundRes);
    }
}
