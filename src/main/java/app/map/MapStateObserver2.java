/*
 * Observes MobilityMapController values, stores each one as the screen's settings and then
 * rebuilds the screen components. The assignment comes before setupScreenComponents, so that call
 * runs with the new controller already in place. A null value fails the not-null check before
 * anything changes.
 */
package app.map;

import androidx.lifecycle.Observer;

import app.map2.MobilityMapController;

import de.talnolor.map.screen.MapScreen;

public final class MapStateObserver2<T> implements Observer<T> {
    public final MapScreen screen;

    public MapStateObserver2(MapScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onChanged(Object obj) {
        MobilityMapController mobilityMapController = (MobilityMapController) obj;
        MapScreen mapScreen = this.screen;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(mobilityMapController, "it");
        mapScreen.settings = mobilityMapController;
        this.screen.setupScreenComponents();
    }
}
