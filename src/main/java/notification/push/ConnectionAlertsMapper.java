/*
 * Gives true only when trip search calls are not prevented, the second push flag is on, and either
 * empty groups are shown or the list is non-empty. An empty list with empty groups hidden gives
 * false.
 */
package notification.push;

import app.config.AppConfig;
import app.push5.AboWithEvents;

import java.util.List;

public final class ConnectionAlertsMapper<I, O> implements androidx.arch.core.util.Function<List<AboWithEvents>, Boolean> {
    public static final ConnectionAlertsMapper INSTANCE = new ConnectionAlertsMapper();

    @Override
    public final Boolean apply(List<AboWithEvents> input) {
        return !AppConfig.instance.isPreventTripSearchCall() && AppConfig.instance.isPushFlagTwo() && (AppConfig.instance.isPushShowEmptyGroups() || !input.isEmpty());
    }
}
