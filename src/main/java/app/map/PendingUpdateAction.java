/*
 * Zero-argument Kotlin function that applies a deferred map update at most once. If the
 * PendingMapUpdate is still flagged pending, its target and options go to the view model's
 * applyUpdate. The flag is then cleared unconditionally, so a second invocation does nothing.
 */
package app.map;

import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;

import journeymap.PendingMapUpdate;

public final class PendingUpdateAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final PendingMapUpdate pendingUpdate;
    public final MapScreen screen;

    public PendingUpdateAction(PendingMapUpdate pendingUpdate, MapScreen screen, PendingMapUpdate capturedUpdate) {
        super(0);
        this.pendingUpdate = pendingUpdate;
        this.screen = screen;
    }

    @Override
    public Object invoke() {
        if (this.pendingUpdate.pending) {
            MapViewModel viewModel = this.screen.getViewModel();
            viewModel.applyUpdate(this.pendingUpdate.target, this.pendingUpdate.options);
        }
        this.pendingUpdate.pending = false;
        return kotlin.Unit.INSTANCE;
    }
}
