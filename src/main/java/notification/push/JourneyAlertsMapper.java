/*
 * Decides whether the reminder section shows. Trip search calls must not be prevented, detail
 * reminders must be enabled, and the list must be non-empty unless empty groups are shown. The
 * checks stop at the first one that fails, left to right.
 */
package notification.push;

import app.config.AppConfig;
import notification.alert.PushReminderSettings;

import java.util.List;

public final class JourneyAlertsMapper<I, O> implements androidx.arch.core.util.Function<List<? extends PushReminderSettings>, Boolean> {
    public static final JourneyAlertsMapper INSTANCE = new JourneyAlertsMapper();

    @Override
    public final Boolean apply(List<? extends PushReminderSettings> input) {
        return !AppConfig.instance.isPreventTripSearchCall() && AppConfig.instance.isDetailsRemindersEnabled() && (AppConfig.instance.isPushShowEmptyGroups() || !input.isEmpty());
    }
}
