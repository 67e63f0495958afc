/*
 * Lazy supplier for the view to show: when invoked, it records the offline map package as the
 * overview screen's selected plan and returns a ShowView state for the network map fragment, so
 * the plan is set at invocation rather than when the supplier is built.
 */
package app.map4;

import de.talnolor.app.ViewNavigator;

import kotlin.jvm.functions.Function0;
import app.map2.OfflineMapPackage;

public final class ProviderSupplier implements Function0 {
    public final NetworkOverviewScreen screen;
    public final OfflineMapPackage plan;
    public final NetworkMapFragment provider;

    public ProviderSupplier(NetworkOverviewScreen screen, OfflineMapPackage plan, NetworkMapFragment provider) {
        this.screen = screen;
        this.plan = plan;
        this.provider = provider;
    }

    @Override
    public final Object invoke() {
        NetworkOverviewScreen screen = this.screen;
        OfflineMapPackage plan = this.plan;
        NetworkMapFragment provider = this.provider;
        screen.selectedPlan = plan;
        return new ViewNavigator.ViewState.ShowView(provider);
    }
}
