/*
 * Turns each tracked entry into a JSON object and posts it to the configured server on one
 * background thread, so requests go out one at a time in the order send was called. updateIdentity
 * reads the user id from the key-value store or creates one, and startSession calls it on first
 * use. The session id lives only in memory between startSession and endSession. A failed entry is
 * dropped after an optional debug log, and nothing is retried.
 */
package de.talnolor.tracking;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.storage.KeyValueStorage;
import app.storage.StorageFactory;
import de.talnolor.tracking.data.TrackingEntry;
import de.talnolor.tracking.data.TrackingParam;
import de.talnolor.utils.AppUtils;

/**
 * Sends the tracked entries to the usage tracking server, one JSON object per entry, in the order
 * they were tracked. Each entry carries the user's id, which is kept across starts, and the id of
 * the running session.
 */
public class UsageTracker {

    private static final String STORE_NAME = "usagetracking";
    private static final String KEY_USER_ID = "userid";

    private final Context context;
    private final String serverUrl;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    /**
     * Volatile because send reads both ids on the caller's thread while other threads may set
     * them; the values are copied into the body when send runs, so a later session change does not
     * alter an entry that is already queued.
     */
    private volatile String userId;
    private volatile String sessionId;

    public UsageTracker(Context context, String serverUrl) {
        // Keeping the application context means a tracker that outlives an activity does not hold
        // on to that activity.
        this.context = context.getApplicationContext();
        this.serverUrl = serverUrl;
    }

    /**
     * Reads the user's id again from the store, creating one if there is none yet.
     */
    public void updateIdentity() {
        KeyValueStorage store = StorageFactory.createStore(STORE_NAME);
        String id = store.getString(KEY_USER_ID);
        // An empty stored id counts as missing, so a fresh random UUID replaces it and is written
        // back for later starts.
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString();
            store.putString(KEY_USER_ID, id);
        }
        userId = id;
    }

    /**
     * Starts a new session. An entry given here is sent as the session's first one.
     */
    public void startSession(TrackingEntry entry) {
        // Only the first session reads the store; later sessions reuse the cached id.
        if (userId == null) {
            updateIdentity();
        }
        sessionId = UUID.randomUUID().toString();
        if (entry != null) {
            send("session", entry);
        }
    }

    public void endSession() {
        sessionId = null;
    }

    public void trackEvent(TrackingEntry entry) {
        send("event", entry);
    }

    public void trackScreen(TrackingEntry entry) {
        send("screen", entry);
    }

    private void send(String kind, TrackingEntry entry) {
        final String body;
        try {
            JSONObject json = new JSONObject();
            json.put("kind", kind);
            json.put("name", entry.getName());
            JSONObject params = new JSONObject();
            for (TrackingParam param : entry.getParams()) {
                params.put(param.getName(), param.getValue());
            }
            json.put("params", params);
            // org.json removes a key whose value is null, so an entry sent before updateIdentity
            // has no user field, and an entry sent outside a session has no session field.
            json.put("user", userId);
            json.put("session", sessionId);
            json.put("app", context.getPackageName());
            json.put("time", System.currentTimeMillis());
            body = json.toString();
        } catch (JSONException e) {
            // A failure while building the body drops the entry before anything is queued.
            return;
        }
        sender.execute(new Runnable() {
            @Override
            public void run() {
                post(body);
            }
        });
    }

    private void post(String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Only statuses from 300 upward are logged, and only in debug builds; the response
            // body is never read.
            if (code >= 300 && AppUtils.debugBuild) {
                Log.w("TRACKING", "Tracking server answered " + code);
            }
        } catch (IOException e) {
            // an entry that cannot be sent is dropped
            if (AppUtils.debugBuild) Log.w("TRACKING", "Tracking entry not sent", e);
        } finally {
            // Runs on every path, including after an IOException, so the connection does not stay
            // open.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
