/*
 * Kotlin callback that receives a ContainerSelection and first tries to show the network map
 * fragment in the details container through a ProviderSupplier, which also records the plan on the
 * overview screen. If selectDetails returns false, it falls back to selectMain with a PlanAction
 * for the same fragment, and it always returns Unit.
 */
package app.map4;

import kotlin.jvm.functions.Function1;
import app.navigation.ContainerSelection;
import app.map2.OfflineMapPackage;
import overview.PlanAction;
import kotlin.Unit;

public final class InitFunction implements Function1 {
    public final NetworkOverviewScreen screen;
    public final OfflineMapPackage plan;
    public final NetworkMapFragment provider;

    public InitFunction(NetworkOverviewScreen screen, OfflineMapPackage plan, NetworkMapFragment provider) {
        this.screen = screen;
        this.plan = plan;
        this.provider = provider;
    }

    @Override
    public final Object invoke(Object o) {
        NetworkOverviewScreen screen = this.screen;
        OfflineMapPackage plan = this.plan;
        NetworkMapFragment provider = this.provider;
        ContainerSelection selection = (ContainerSelection) o;
        if (!selection.selectDetails(new ProviderSupplier(screen, plan, provider))) {
            selection.selectMain(new PlanAction(provider, 2));
        }
        return Unit.INSTANCE;
    }
}
