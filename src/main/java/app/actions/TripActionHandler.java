/*
 * Opens a shortcut editor for a location item: the item feeds a ShortcutIntentBuilder, the editor
 * fragment receives that builder, and the navigator shows the fragment at 7.
 */
package app.actions;

import de.talnolor.app.ViewNavigator;

import app.journey.ShortcutEditorFragment;
import app.search.LocationItem;
import app.shortcuts.ShortcutIntentBuilder;

public final class TripActionHandler implements TripAction {

    public final ViewNavigator navigator;

    public TripActionHandler(ViewNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public void openTrip(LocationItem locationItem) {
        ShortcutIntentBuilder builder = new ShortcutIntentBuilder(locationItem);

        ShortcutEditorFragment editorFragment = new ShortcutEditorFragment(builder);

        navigator.showViewAt(editorFragment, 7);
    }
}
