/*
 * Runs when the location search menu item is chosen and opens the screen's location search dialog
 * with default options. If locationSearch was never set, it throws Kotlin's uninitialized-property
 * exception instead of opening anything.
 */
package app.map;

import app.actions.StopSelector;
import app.suggest.LocationSearchOptions;

public final class LocationSearchRunnable implements Runnable {
    public final LocationSearchMenuObserver owner;

    public LocationSearchRunnable(LocationSearchMenuObserver owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        StopSelector stopSelector = owner.screen.locationSearch;
        if (stopSelector != null) {
            stopSelector.showDialog(new LocationSearchOptions(), null);
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("locationSearch");
            throw null;
        }
    }
}
