package de.talnolor.app.menu;

import java.util.List;

import de.talnolor.app.menu.entries.MarkerEntry;
import de.talnolor.app.menu.entries.NavigationMenuEntry;

/**
 * Brings the marker entries of a menu in line with the state of the push messages. Entries are
 * immutable, so each changed entry is replaced in the list.
 */
public abstract class PushEntryUpdater {

    private static final PushEntryUpdater BADGE_UPDATER = new PushEntryUpdater() {
        @Override
        MarkerEntry update(MarkerEntry entry, boolean hasPushMessages, boolean hasNonReadPushMessages) {
            // No messages: no badge. Unread messages: unread badge. Otherwise: read badge.
            int badgeState = !hasPushMessages ? MarkerEntry.BADGE_OFF
                    : hasNonReadPushMessages ? MarkerEntry.BADGE_UNREAD : MarkerEntry.BADGE_READ;
            return entry.setBadgeState(badgeState);
        }
    };

    private static final PushEntryUpdater HIGHLIGHT_UPDATER = new PushEntryUpdater() {
        @Override
        MarkerEntry update(MarkerEntry entry, boolean hasPushMessages, boolean hasNonReadPushMessages) {
            return entry.activateHighlighting(hasNonReadPushMessages);
        }
    };

    /**
     * @return the updater that sets the badge of the marker entries
     */
    public static PushEntryUpdater getBadgeUpdater() {
        return BADGE_UPDATER;
    }

    /**
     * @return the updater that highlights the marker entries while there are unread messages
     */
    public static PushEntryUpdater getHighlightUpdater() {
        return HIGHLIGHT_UPDATER;
    }

    abstract MarkerEntry update(MarkerEntry entry, boolean hasPushMessages, boolean hasNonReadPushMessages);

    /**
     * Replaces each marker entry of the list with its updated copy.
     */
    public void updateEntries(boolean hasPushMessages, boolean hasNonReadPushMessages, List<NavigationMenuEntry> entries) {
        for (int i = 0; i < entries.size(); i++) {
            NavigationMenuEntry entry = entries.get(i);
            if (entry instanceof MarkerEntry) {
                entries.set(i, update((MarkerEntry) entry, hasPushMessages, hasNonReadPushMessages));
            }
        }
    }
}
