/*
 * Observes a Boolean and shows or hides the mark-position menu item. True adds the item to the
 * screen with a CenterMapRunnable action, which selects the map center, and keeps it in
 * menuItemTertiary. False removes the kept item when there is one.
 */
package app.map;

import androidx.lifecycle.Observer;

import de.talnolor.android.map.R;
import de.talnolor.app.menu.actions.SimpleMenuAction;
import de.talnolor.map.screen.MapScreen;

public final class MarkPositionMenuObserver<T> implements Observer<T> {
    public final MapScreen screen;

    public MarkPositionMenuObserver(MapScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onChanged(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            MapScreen mapScreen = this.screen;
            mapScreen.menuItemTertiary = mapScreen.addMenuItem(R.string.haf_action_mark_position, R.drawable.haf_action_location, 10, new CenterMapRunnable(this));
            return;
        }
        MapScreen mapScreen2 = this.screen;
        SimpleMenuAction simpleMenuAction = mapScreen2.menuItemTertiary;
        if (simpleMenuAction != null) {
            mapScreen2.removeMenuAction(simpleMenuAction);
        }
    }
}
