package notification.push;

import notification.alert.PushReminderSettings;

public final class AlertTitleMapper<I, O> implements l.a_2<PushReminderSettings, String> {
    public static final AlertTitleMapper INSTANCE = new AlertTitleMapper();

    @Override
    public final String a(PushReminderSettings alert) {
        // With no selected alert this returns null instead of throwing.
        return alert != null ? alert.connection : null;
    }
}
