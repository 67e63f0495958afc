package notification.push;

import notification.alert.PushReminderSettings;

public final class AlertBodyMapper<I, O> implements androidx.arch.core.util.Function<PushReminderSettings, String> {
    public static final AlertBodyMapper INSTANCE = new AlertBodyMapper();

    @Override
    public final String apply(PushReminderSettings alert) {
        // With no selected alert this returns null instead of throwing.
        return alert != null ? alert.request : null;
    }
}
