package notification.push;

import notification.alert.PushReminderSettings;

public final class AlertTitleMapper<I, O> implements androidx.arch.core.util.Function<PushReminderSettings, String> {
    public static final AlertTitleMapper INSTANCE = new AlertTitleMapper();

    @Override
    public final String apply(PushReminderSettings alert) {
        // With no selected alert this returns null instead of throwing.
        return alert != null ? alert.connection : null;
    }
}
