/*
 * Observes a Boolean and adds or removes the settings menu item on the map screen. True adds the
 * item with a SettingsMenuClickRunnable action and stores it in menuItemMapMode. False removes the
 * stored item when present.
 */
package app.map;

import androidx.lifecycle.Observer;

import de.talnolor.android.map.R;
import de.talnolor.app.menu.actions.SimpleMenuAction;
import de.talnolor.map.screen.MapScreen;

public final class SettingsMenuObserver<T> implements Observer<T> {
    public final MapScreen screen;

    public SettingsMenuObserver(MapScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onChanged(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            MapScreen mapScreen = this.screen;
            mapScreen.menuItemMapMode = mapScreen.addMenuItem(R.string.haf_action_settings, R.drawable.haf_action_settings, 0, new SettingsMenuClickRunnable(this));
            return;
        }
        MapScreen mapScreen2 = this.screen;
        SimpleMenuAction simpleMenuAction = mapScreen2.menuItemMapMode;
        if (simpleMenuAction != null) {
            mapScreen2.removeMenuAction(simpleMenuAction);
        }
    }
}
