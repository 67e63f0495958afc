package notification.push;

import app.config.AppConfig;
import app.push5.AboWithEvents;

import java.util.List;

public final class ServiceAlertsMapper<I, O> implements l.a_2<List<? extends AboWithEvents>, Boolean> {
    public static final ServiceAlertsMapper INSTANCE = new ServiceAlertsMapper();

    @Override
    public final Boolean a(List<? extends AboWithEvents> input) {
        // Needs trip search allowed and push flag 1. The list must be non-empty, unless empty
        // groups are shown.
        return !AppConfig.instance.isPreventTripSearchCall() && AppConfig.instance.hasPushFlag(1) && (AppConfig.instance.isPushShowEmptyGroups() || !input.isEmpty());
    }
}
