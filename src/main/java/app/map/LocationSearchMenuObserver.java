/*
 * Observes a Boolean and adds or removes the location search menu item on the map screen. True
 * adds the item with a LocationSearchRunnable action and keeps it in menuItemSecondary; false
 * removes the kept item when one exists.
 */
package app.map;

import androidx.lifecycle.Observer;

import de.talnolor.android.map.R;
import de.talnolor.app.menu.actions.SimpleMenuAction;
import de.talnolor.map.screen.MapScreen;

public final class LocationSearchMenuObserver<T> implements Observer<T> {
    public final MapScreen screen;

    public LocationSearchMenuObserver(MapScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onChanged(Object obj) {
        // The observed value is cast to Boolean, so a null value or one of another type throws
        // here.
        if (((Boolean) obj).booleanValue()) {
            MapScreen mapScreen = this.screen;
            mapScreen.menuItemSecondary = mapScreen.addMenuItem(R.string.haf_action_location_search, R.drawable.haf_action_search, 5, new LocationSearchRunnable(this));
            return;
        }
        MapScreen mapScreen2 = this.screen;
        SimpleMenuAction simpleMenuAction = mapScreen2.menuItemSecondary;
        if (simpleMenuAction != null) {
            mapScreen2.removeMenuAction(simpleMenuAction);
        }
    }
}
