/*
 * Pulls the trip request out of reminder settings, and gives null for null settings, so an empty
 * selection maps to null.
 */
package notification.push;

import app.connection.request.TripRequest;

import notification.alert.PushReminderSettings;

public final class AlertBodyMapper<I, O> implements androidx.arch.core.util.Function<PushReminderSettings, TripRequest> {
    public static final AlertBodyMapper INSTANCE = new AlertBodyMapper();

    @Override
    public final TripRequest apply(PushReminderSettings alert) {
        return alert != null ? alert.request : null;
    }
}
