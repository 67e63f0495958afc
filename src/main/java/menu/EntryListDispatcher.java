package menu;

import app.config.ObserverDispatcher;
import de.talnolor.app.menu.adapter.DrawerEntryHolder;

/**
 * Starts passing each change of the holder's entries on to its entry list observers. Must run on
 * the main thread, because it observes live data.
 */
public final class EntryListDispatcher implements Runnable {

    public final DrawerEntryHolder holder;

    public EntryListDispatcher(DrawerEntryHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.entries.observeForever(new ObserverDispatcher(holder));
    }
}
