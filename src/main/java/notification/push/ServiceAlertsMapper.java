/*
 * Gives true only when trip search calls are not prevented, push flag 1 is set, and either empty
 * groups are shown or the list has at least one entry.
 */
package notification.push;

import app.config.AppConfig;
import app.push5.AboWithEvents;

import java.util.List;

public final class ServiceAlertsMapper<I, O> implements androidx.arch.core.util.Function<List<? extends AboWithEvents>, Boolean> {
    public static final ServiceAlertsMapper INSTANCE = new ServiceAlertsMapper();

    @Override
    public final Boolean apply(List<? extends AboWithEvents> input) {
        return !AppConfig.instance.isPreventTripSearchCall() && AppConfig.instance.hasPushFlag(1) && (AppConfig.instance.isPushShowEmptyGroups() || !input.isEmpty());
    }
}
