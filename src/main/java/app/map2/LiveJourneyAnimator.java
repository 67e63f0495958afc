/*
 * Acts as a ChangeListener that does one of two things on every setting change, picked by the
 * constructor used. It either saves a MobilityMapController's state when its configuration asks
 * for persistent settings, or clears a MapViewModel's flyout by passing null.
 */
package app.map2;

import de.talnolor.map.viewmodel.MapViewModel;

public final class LiveJourneyAnimator implements MobilityMapController.ChangeListener {
    // 0: save the controller's settings, 1: reset the map view model's flyout
    public final int kind;
    /**
     * Holds the controller or the view model; onSettingChanged casts it back according to kind.
     */
    public final Object target;

    @Override
    public final void onSettingChanged(String str) {
        switch (this.kind) {
            case 0:
                MobilityMapController mobilityMapController = (MobilityMapController) this.target;
                if (!mobilityMapController.configuration.getSaveSettingsPersistent()) {
                    return;
                }
                mobilityMapController.saveState();
                return;
            default:
                ((MapViewModel) this.target).showFlyout(null);
                return;
        }
    }

    public LiveJourneyAnimator(MapViewModel mapViewModel) {
        this.kind = 1;
        this.target = mapViewModel;
    }

    public LiveJourneyAnimator(MobilityMapController mobilityMapController) {
        this.kind = 0;
        this.target = mobilityMapController;
    }
}
