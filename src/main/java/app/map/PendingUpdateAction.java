package app.map;

import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;

import journeymap.PendingMapUpdate;

public final class PendingUpdateAction extends dg.k_2 implements cg.a_2 {
    public final PendingMapUpdate pendingUpdate;
    public final MapScreen screen;

    public PendingUpdateAction(PendingMapUpdate pendingUpdate, MapScreen screen, PendingMapUpdate capturedUpdate) {
        super(0);
        this.pendingUpdate = pendingUpdate;
        this.screen = screen;
    }

    @Override
    public Object b() {
        if (this.pendingUpdate.pending) {
            MapViewModel viewModel = this.screen.getViewModel();
            viewModel.applyUpdate(this.pendingUpdate.target, this.pendingUpdate.options);
        }
        this.pendingUpdate.pending = false;
        return tf.s_2.a;
    }
}
