/*
 * Keeps each push reminder in three stores keyed by the connection's note: the connection entry,
 * the reminder's serialized form and the serialized trip request. storeAlert writes to all three,
 * but writes the request only when one is present. getAlert rebuilds a PushReminderSettings only
 * when both the connection entry and the serialized alert exist. removeAlert clears both the note
 * key and the reconstruction key from every store.
 */
package app.alerts2;

import app.connection.request.TripRequest;
import app.journey2.Connection;
import app.request.RequestParams;
import app.storage.EntryStore;
import app.storage.KeyValueStorage;
import app.storage.StorageFactory;
import notification.alert.PushReminderSettings;

/**
 * Persists push reminders by storing and reading their serialized forms.
 */
public class ConnectionAlertStorage {

    /**
     * Nothing in this class assigns this static reference.
     */
    public static ConnectionAlertStorage instance;

    public final KeyValueStorage alerts;
    public final EntryStore connections;
    public final KeyValueStorage requestParams;

    public ConnectionAlertStorage() {
        alerts = StorageFactory.createStore("connectionAlertStorage_alerts");
        connections = new EntryStore("connectionAlertStorage_connection");
        requestParams = StorageFactory.createStore("connectionAlertStorage_reqParams");
    }

    public final PushReminderSettings getAlert(String note) {
        if (note == null) {
            return null;
        }

        // Both the connection entry and the serialized alert must exist for the note. The request
        // string is not checked and is handed to RequestParams.deserialize just as the store
        // returns it.
        EntryStore.Entry connection = connections.get(note);
        String alert = alerts.getString(note);
        if (connection == null || alert == null) {
            return null;
        }

        TripRequest request = RequestParams.deserialize(TripRequest.class, requestParams.getString(note));
        return new PushReminderSettings(connection.data, request, alert);
    }

    public void removeAlert(Connection conn) {
        String note = conn.getNote();
        connections.remove(note);
        alerts.remove(note);
        requestParams.remove(note);

        // The same three removals are repeated under the reconstruction key, so records stored
        // under either key are cleared.
        String reconKey = conn.getReconstructionKey();
        connections.remove(reconKey);
        alerts.remove(reconKey);
        requestParams.remove(reconKey);
    }

    public void storeAlert(PushReminderSettings alert) {
        Connection conn = alert.connection;
        if (conn == null) {
            throw new IllegalArgumentException("Connection in ConnectionAlert must not be null");
        }

        String note = conn.getNote();
        connections.putEntry(new EntryStore.Entry(note, alert.connection, null, alert.request));
        alerts.putString(note, alert.serialize());
        // With a null request nothing is written here, so any value already stored under this note
        // stays in place.
        if (alert.request != null) {
            requestParams.putString(note, alert.request.serialize());
        }
    }

    public boolean hasAlert(Connection conn) {
        // False for a null connection. Only the alerts store is checked, so this can be true while
        // getAlert still returns null because the connection entry is missing.
        return conn != null && alerts.contains(conn.getNote());
    }
}
