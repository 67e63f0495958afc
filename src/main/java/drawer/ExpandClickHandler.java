package drawer;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.List;

import de.talnolor.app.menu.adapter.TalnolorDrawerAdapter;
import de.talnolor.app.menu.entries.ExpandableEntry;
import de.talnolor.app.menu.entries.NavigationMenuEntry;

/**
 * Expands or collapses an entry of the side drawer. Holds the adapter only weakly.
 */
public class ExpandClickHandler implements View.OnClickListener {

    public final WeakReference<TalnolorDrawerAdapter> adapterRef;
    public final ExpandableEntry entry;

    public ExpandClickHandler(WeakReference<TalnolorDrawerAdapter> adapterRef, ExpandableEntry entry) {
        this.adapterRef = adapterRef;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        TalnolorDrawerAdapter adapter = adapterRef.get();
        if (adapter == null) {
            return;
        }
        // Entries are immutable: the toggled copy replaces the entry, found by its tag.
        List<NavigationMenuEntry> entries = adapter.getEntries();
        int index = entries.indexOf(entry);
        if (index >= 0) {
            entries.set(index, entry.toggleExpand());
            adapter.setEntries(entries);
        }
    }
}
