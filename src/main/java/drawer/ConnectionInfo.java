package drawer;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;
import java.util.Objects;

import de.talnolor.app.menu.entries.MarkerEntry;
import de.talnolor.app.menu.entries.NavigationMenuEntry;

/**
 * Compares the rows of the side drawer before and after a change. Rows are the same when their
 * entries are equal (same class and tag); their contents are the same only when the entry is the
 * same instance or, for marker entries, badge and highlight match as well.
 */
public class ConnectionInfo extends DiffUtil.Callback {

    public final List<NavigationMenuEntry> oldItems;
    public final List<NavigationMenuEntry> newItems;

    public ConnectionInfo(List<NavigationMenuEntry> oldItems, List<NavigationMenuEntry> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return Objects.equals(oldItems.get(oldItemPosition), newItems.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        NavigationMenuEntry oldItem = oldItems.get(oldItemPosition);
        NavigationMenuEntry newItem = newItems.get(newItemPosition);
        if (oldItem == newItem) {
            return true;
        }
        if (oldItem instanceof MarkerEntry && newItem instanceof MarkerEntry) {
            MarkerEntry oldMarker = (MarkerEntry) oldItem;
            MarkerEntry newMarker = (MarkerEntry) newItem;
            return oldMarker.equals(newMarker) && oldMarker.getBadgeState() == newMarker.getBadgeState()
                    && oldMarker.isHighlighted() == newMarker.isHighlighted();
        }
        return false;
    }
}
