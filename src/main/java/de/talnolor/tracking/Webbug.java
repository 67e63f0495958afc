package de.talnolor.tracking;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import app.tracking.Tracker;
import app.tracking.TrackerAdapter;
import app.tracking.TrackingConfigLoader;
import app.tracking2.TrackingParser;
import de.talnolor.app.AppPreferences;
import de.talnolor.app.MainConfig;

/**
 * The app's tracking facade. Events and screens are named by keys of the tracking config (the XML
 * resource "haf_tracking") and go to the usage tracker, which sends them to TRACKING_SERVER_URL.
 * Nothing is tracked while TRACKING_AVAILABLE is off, the user has turned tracking off or no
 * session was started.
 */
public final class Webbug {

    private static final List<Tracker> trackers = new CopyOnWriteArrayList<>();
    private static final Map<Integer, TrackingParser> configCache = new HashMap<>();
    private static final Set<Integer> openSessions = new HashSet<>();
    private static int sessionId;

    private Webbug() {
    }

    /**
     * A named value sent along with an event or screen.
     */
    public static final class Parameter {
        public final String name;
        public final String value;

        public Parameter(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * Starts a tracking session; the trackers are set up on the first call. Sessions may overlap
     * (e.g. one of the app and one of a connected watch): the trackers' session lasts while any of
     * them is open.
     *
     * @return the id of the new session, for {@link #endSession(int)}
     */
    public static synchronized int startSession(Context context) {
        if (trackers.isEmpty()) {
            setUpTrackers(context.getApplicationContext());
        }
        sessionId++;
        if (openSessions.isEmpty()) {
            for (Tracker tracker : trackers) {
                tracker.startSession();
            }
        }
        openSessions.add(sessionId);
        return sessionId;
    }

    /**
     * Ends the session with the given id. The trackers' session ends with the last open one.
     */
    public static synchronized void endSession(int id) {
        if (openSessions.remove(id) && openSessions.isEmpty()) {
            for (Tracker tracker : trackers) {
                tracker.endSession();
            }
        }
    }

    /**
     * Ends all open sessions.
     */
    public static synchronized void forceEndSession() {
        if (openSessions.isEmpty()) {
            return;
        }
        openSessions.clear();
        for (Tracker tracker : trackers) {
            tracker.endSession();
        }
    }

    public static void trackEvent(String key, Parameter... params) {
        if (!isEnabled()) {
            return;
        }
        Map<String, String> values = toMap(params);
        for (Tracker tracker : trackers) {
            tracker.trackEvent(key, values);
        }
    }

    public static void trackScreen(Activity activity, String name, Parameter... params) {
        if (!isEnabled()) {
            return;
        }
        Map<String, String> values = toMap(params);
        for (Tracker tracker : trackers) {
            tracker.trackScreen(activity, name, values);
        }
    }

    /**
     * Tracks an event reported by an embedded component, named by its prefix and category.
     */
    public static void trackExternalEvent(String prefix, String category, Map<String, String> params) {
        if (!isEnabled()) {
            return;
        }
        for (Tracker tracker : trackers) {
            tracker.trackExternalEvent(prefix, category, params);
        }
    }

    /**
     * Tracks a screen reported by an embedded component, named by its prefix and screen name.
     */
    public static void trackExternalScreen(Activity activity, String prefix, String screen, Map<String, String> params) {
        if (!isEnabled()) {
            return;
        }
        for (Tracker tracker : trackers) {
            tracker.trackExternalEventForActivity(activity, prefix, screen, params);
        }
    }

    private static boolean isEnabled() {
        return !openSessions.isEmpty() && !trackers.isEmpty() && AppPreferences.getInstance().isTrackingEnabled();
    }

    private static void setUpTrackers(Context context) {
        if (!MainConfig.instance.getBoolean("TRACKING_AVAILABLE", false)) {
            return;
        }
        String serverUrl = MainConfig.instance.getStringOrDefault("TRACKING_SERVER_URL", null);
        int configResId = context.getResources().getIdentifier("haf_tracking", "xml", context.getPackageName());
        if (serverUrl == null || serverUrl.isEmpty() || configResId == 0) {
            return;
        }
        TrackingParser config = TrackingConfigLoader.loadConfig(configCache, context, configResId);
        List<Tracker> created = new ArrayList<>();
        created.add(new TrackerAdapter(new UsageTracker(context, serverUrl), config));
        trackers.addAll(created);
    }

    private static Map<String, String> toMap(Parameter[] params) {
        Map<String, String> values = new LinkedHashMap<>();
        if (params != null) {
            for (Parameter param : params) {
                if (param != null && param.name != null && param.value != null) {
                    values.put(param.name, param.value);
                }
            }
        }
        return values;
    }
}
