/*
 * Shared by RecordingConnectionCallback instances: keeps the last event recorded for each trip
 * request and the flag that decides whether events go on to delegates.
 */
package home;

import app.connection.request.TripRequest;

import java.util.LinkedHashMap;
import java.util.Map;

public final class RequestCallbackStore {

    public enum EventType {
        OnError,
        OnCancel,
        OnConnectionsChanged,
        OnConnectionFound
    }

    public static final class EventRecord {

        public EventRecord(EventType type, Object[] args) {
            this.type = type;
            this.args = args;
        }

        public final EventType type;
        public final Object[] args;
    }

    public Map<TripRequest, RequestCallbackStore.EventRecord> callbacks = new LinkedHashMap<>();
    /**
     * Volatile, so a change made on one thread is seen by callbacks on another.
     */
    public volatile boolean forwarding = true;
}
