package notification.push;

import app.config.AppConfig;
import app.push5.AboWithEvents;

import java.util.List;

public final class RegionAlertsMapper<I, O> implements androidx.arch.core.util.Function<List<? extends AboWithEvents>, Boolean> {
    public static final RegionAlertsMapper INSTANCE = new RegionAlertsMapper();

    @Override
    public final Boolean apply(List<? extends AboWithEvents> input) {
        // Requires push flag 8. An empty list passes only when empty groups are configured to
        // show.
        return AppConfig.instance.hasPushFlag(8) && (AppConfig.instance.isPushShowEmptyGroups() || !input.isEmpty());
    }
}
