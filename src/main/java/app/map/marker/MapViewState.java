package app.map.marker;

import app.maps.ZoomMode;

import cg.p_2;

import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.data.MapData;

import java.lang.ref.WeakReference;

import tf.s_2;

public final class MapViewState {
    public boolean visible;
    public boolean pendingUpdate;
    public MapData mapData;
    public WeakReference<p_2<MapViewModel, MapViewState, s_2>> listener;
    public ZoomMode state;
    public long stateTime;
    public final cg.a_2<s_2> refresher;

    public MapViewState(cg.a_2<s_2> refresher) {
        this.refresher = refresher;
        state = ZoomMode.NONE;
    }

    /**
     * Sets pendingUpdate before calling the refresher, so the refresh already sees the update as
     * pending.
     */
    public final void invalidate() {
        pendingUpdate = true;
        refresher.b();
    }

    /**
     * Only a state other than NONE stamps stateTime, so after a reset to NONE stateTime keeps the
     * time of the last real state.
     */
    public final void setState(ZoomMode state) {
        this.state = state;
        if (state != ZoomMode.NONE) {
            stateTime = System.currentTimeMillis();
        }
        refresher.b();
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
        refresher.b();
    }
}
