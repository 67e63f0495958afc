/*
 * Holds a map view's visibility, pending-update flag and zoom state. invalidate and every setter
 * update the field first and then call refresher, so the refresh sees the new value. The listener
 * is held through a WeakReference.
 */
package app.map.marker;

import app.maps.ZoomMode;

import kotlin.jvm.functions.Function2;

import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.data.MapData;

import java.lang.ref.WeakReference;

import kotlin.Unit;

public final class MapViewState {
    public boolean visible;
    public boolean pendingUpdate;
    public MapData mapData;
    public WeakReference<Function2<MapViewModel, MapViewState, Unit>> listener;
    public ZoomMode state;
    /**
     * Time of the last change to a state other than NONE; setting NONE keeps the previous
     * timestamp.
     */
    public long stateTime;
    public final kotlin.jvm.functions.Function0<Unit> refresher;

    public MapViewState(kotlin.jvm.functions.Function0<Unit> refresher) {
        this.refresher = refresher;
        state = ZoomMode.NONE;
    }

    public final void invalidate() {
        // Set before refresher runs so the refresh finds the pending update.
        pendingUpdate = true;
        refresher.invoke();
    }

    public final void setState(ZoomMode state) {
        this.state = state;
        if (state != ZoomMode.NONE) {
            stateTime = System.currentTimeMillis();
        }
        refresher.invoke();
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
        refresher.invoke();
    }
}
