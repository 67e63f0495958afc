/*
 * Observer that resets the map whenever the fragment's event data signals a change: it clears the
 * stored camera state and then zooms to the default bounds; the Unit value carries no data and
 * only acts as a trigger.
 */
package events;

import androidx.lifecycle.Observer;

import de.talnolor.map.viewmodel.MapViewModel;

import kotlin.Unit;

public final class EventDataObserver implements Observer<Unit> {
    public final EventOverviewFragment fragment;

    public EventDataObserver(EventOverviewFragment eventFragment) {
        this.fragment = eventFragment;
    }

    @Override
    public void onChanged(Unit unit) {
        EventOverviewFragment eventFragment = this.fragment;
        MapViewModel mapViewModel = eventFragment.getMapViewModel();
        mapViewModel.clearCameraState();
        mapViewModel.zoomToDefaultBounds();
    }
}
