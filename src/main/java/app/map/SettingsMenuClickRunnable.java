/*
 * Menu action that opens the map screen's settings through the observer that created it.
 */
package app.map;

import de.talnolor.map.screen.MapScreen;

public final class SettingsMenuClickRunnable implements Runnable {
    public final SettingsMenuObserver observer;

    public SettingsMenuClickRunnable(SettingsMenuObserver observer) {
        this.observer = observer;
    }

    @Override
    public final void run() {
        observer.screen.openSettings();
    }
}
