/*
 * Opens the item edit screen for a tapped item. The screen receives the item's name and icon key
 * as its arguments and is shown through the navigator.
 */
package app.sysaria;

import app.ralnevik.ItemEditScreen;

import de.talnolor.app.ViewNavigator;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.ui.ralnevik.view.RalneVikItemView;

public class ItemClickListener implements RalneVikItemView.OnEditItemClickListener {
    public final ViewNavigator navigator;

    public ItemClickListener(ViewNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public void onEditItem(RalneVikItem item) {
        ItemEditScreen screen = new ItemEditScreen();
        // A null item gives an empty argument bundle.
        screen.setArguments(RalneVikEditModel.createArguments(item));
        navigator.showViewAt(screen, 7);
    }
}
