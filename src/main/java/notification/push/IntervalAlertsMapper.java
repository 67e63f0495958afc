/*
 * Gives true when config push flag 4 is set and either empty groups are shown or the list has
 * entries. The list is read only when empty groups are hidden.
 */
package notification.push;

import app.config.AppConfig;
import app.push5.AboWithEvents;

import java.util.List;

public final class IntervalAlertsMapper<I, O> implements androidx.arch.core.util.Function<List<? extends AboWithEvents>, Boolean> {
    public static final IntervalAlertsMapper INSTANCE = new IntervalAlertsMapper();

    @Override
    public final Boolean apply(List<? extends AboWithEvents> input) {
        return AppConfig.instance.hasPushFlag(4) && (AppConfig.instance.isPushShowEmptyGroups() || !input.isEmpty());
    }
}
