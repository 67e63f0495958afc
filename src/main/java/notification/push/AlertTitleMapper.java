/*
 * Pulls the connection out of reminder settings, or gives null when no settings are present, so a
 * null LiveData value maps to null.
 */
package notification.push;

import app.journey2.Connection;

import notification.alert.PushReminderSettings;

public final class AlertTitleMapper<I, O> implements androidx.arch.core.util.Function<PushReminderSettings, Connection> {
    public static final AlertTitleMapper INSTANCE = new AlertTitleMapper();

    @Override
    public final Connection apply(PushReminderSettings alert) {
        return alert != null ? alert.connection : null;
    }
}
