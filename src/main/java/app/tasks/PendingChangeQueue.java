package app.tasks;

import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.app.menu.entries.PendingEntryChange;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Holds pending changes to a list of navigation menu entries.
 */
public class PendingChangeQueue {
    public final Queue<PendingEntryChange> pendingChanges;

    public PendingChangeQueue() {
        pendingChanges = new LinkedList<>();
    }

    /**
     * Apply changes collected in the queue to the navEntries list and sort it.
     *
     * @param navEntries Reference of NavEntries
     */
    public void applyPendingChanges(List<NavigationMenuEntry> navEntries) {
        // Drains the queue in FIFO order, so an add followed by a remove of the same entry cancels
        // out. Other action codes are skipped. The list is sorted even when the queue was empty.
        while (!pendingChanges.isEmpty()) {
            PendingEntryChange change = pendingChanges.poll();

            // 1 adds the entry, 2 removes it
            switch (change.getChangeAction()) {
                case 1:
                    navEntries.add(change.getEntry());
                    break;
                case 2:
                    navEntries.remove(change.getEntry());
                    break;
            }
        }
        Collections.sort(navEntries);
    }
}
