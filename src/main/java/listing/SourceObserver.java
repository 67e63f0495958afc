/*
 * Connects a LiveData source to ItemListViewModel: mode 0 stores the emitted list as the owner's
 * items, and every mode then rebuilds the display list.
 */
package listing;

import androidx.lifecycle.Observer;

import java.util.List;

public final class SourceObserver implements Observer {

    public final int mode;

    public final ItemListViewModel owner;

    @Override
    public final void onChanged(Object obj) {
        switch (mode) {
            case 0:
                owner.items = (List) obj;
                owner.updateItems();
                return;
            default:
                owner.updateItems();
                return;
        }
    }

    public SourceObserver(ItemListViewModel owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
}
