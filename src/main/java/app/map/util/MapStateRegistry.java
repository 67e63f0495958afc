/*
 * Keeps one MapViewState per id in a HashMap and republishes that whole map through a LiveData
 * whenever a state is created or updated. updateState creates a state on first use, giving it a
 * refresher that posts the map, and then resets, refreshes and reconfigures it on every call.
 */
package app.map.util;

import androidx.lifecycle.MutableLiveData;
import app.map.marker.MapViewState;
import app.maps.ZoomMode;

import kotlin.jvm.functions.Function2;

import de.talnolor.map.viewmodel.MapViewModel;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

public final class MapStateRegistry<T> {

    public final HashMap<T, MapViewState> states = new HashMap<>();

    public final MutableLiveData<HashMap<T, MapViewState>> statesLiveData = new MutableLiveData<>();

    // Kotlin default-argument variant: omitted arguments take their defaults
    public static MapViewState getOrCreateState$default(MapStateRegistry registry, Object id, ZoomMode zoomMode, Function2 callback, int mask) {
        // Bit 2 of mask means zoomMode was omitted and resolves to ZoomMode.NONE. Bit 4 means the
        // callback was omitted and resolves to null.
        return registry.updateState(id, (mask & 2) != 0 ? ZoomMode.NONE : zoomMode, (mask & 4) != 0 ? null : callback);
    }

    public final MapViewState updateState(T id, ZoomMode zoomMode, Function2<? super MapViewModel, ? super MapViewState, Unit> callback) {
        Intrinsics.checkNotNullParameter(zoomMode, "focusMode");
        MapViewState state = states.get(id);
        if (state == null) {
            // The refresher posts the same shared HashMap instance that this registry mutates, so
            // observers see later changes to it as well.
            state = new MapViewState(() -> {
                statesLiveData.postValue(states);
                return Unit.INSTANCE;
            });
            states.put(id, state);
        }
        state.pendingUpdate = false;
        state.refresher.invoke();
        state.setVisible(true);
        state.setState(zoomMode);
        // The callback is held only weakly, so the registry does not keep it alive; a null
        // callback gives a reference to null.
        state.listener = new WeakReference<>((Function2<MapViewModel, MapViewState, Unit>) callback);
        // postValue may be called from any thread, and several posts made before the main thread
        // runs are delivered as one.
        statesLiveData.postValue(states);
        return state;
    }
}
