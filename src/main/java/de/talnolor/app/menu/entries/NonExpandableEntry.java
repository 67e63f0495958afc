package de.talnolor.app.menu.entries;

/**
 * An entry without children; only such entries can be children of an ExpandableEntry.
 */
public abstract class NonExpandableEntry extends NavigationMenuEntry {

    public NonExpandableEntry(String tag, int priority, int backgroundRes) {
        super(tag, priority, backgroundRes);
    }
}
