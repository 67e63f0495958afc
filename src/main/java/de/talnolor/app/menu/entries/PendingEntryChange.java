package de.talnolor.app.menu.entries;

/**
 * An entry to add to or remove from a menu once the menu applies its pending changes.
 */
public class PendingEntryChange {
    public static final int ACTION_ADD = 1;
    public static final int ACTION_REMOVE = 2;

    public final NavigationMenuEntry entry;
    public final int changeAction;

    /**
     * @param changeAction {@link #ACTION_ADD} or {@link #ACTION_REMOVE}
     */
    public PendingEntryChange(NavigationMenuEntry entry, int changeAction) {
        this.entry = entry;
        this.changeAction = changeAction;
    }

    public NavigationMenuEntry getEntry() {
        return entry;
    }

    public int getChangeAction() {
        return changeAction;
    }
}
